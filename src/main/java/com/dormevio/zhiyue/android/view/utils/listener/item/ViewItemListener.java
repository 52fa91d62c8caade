/*
 * Handles a click on one menu grid item. It looks up the clip at the listener's fixed position in
 * the adapter, maps the clip's column type to an item kind, and calls the matching navigation
 * method on the menu action with the clicked view. For chat items it first stores the clip's name
 * as the chat title on the application.
 */
package com.dormevio.zhiyue.android.view.utils.listener.item;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;

/**
 * 定义了所有item的点击事件，并联动{@link IMenuAction}的点击事件.
 */
public class ViewItemListener implements View.OnClickListener {

    private final IMenuAction menuAction;
    private final AbstractMenuAdapter abstractMenuAdapter;
    /**
     * Fixed when the listener is made. The clip is looked up again on each click, so the listener
     * acts on whatever the adapter holds at that position when the click happens.
     */
    private final int position;
    private final Context context;

    public ViewItemListener(IMenuAction menuAction, AbstractMenuAdapter abstractMenuAdapter, int position, Context context) {
        this.menuAction = menuAction;
        this.abstractMenuAdapter = abstractMenuAdapter;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        ClipMeta clip = abstractMenuAdapter.getClipMeta(position);

        // A clip with a null column type makes getTypeByMeta throw.
        MenuAdapterViewHolderDataType dataType = MenuAdapterViewHolderDataType.getTypeByMeta(clip.getColumnType());

        switch (dataType) {
        case CHATTING:
            ((ZhiyueApplication) context.getApplicationContext()).setChattingTitle(clip.getName());
            menuAction.gotoChatting(view);
            break;
        case DISCUSS:
            menuAction.gotoContriblist(view);
            break;
        case USER_FEED:
            menuAction.gotoUserFeed(view);
            break;
        case MY_LIKED:
            menuAction.gotoMyLike(view);
            break;
        case USER_DEFINE:
            menuAction.gotoClip(view);
            break;
        case POSTNEW:
            menuAction.gotoTougao(view);
            break;
        // Not reached, since the cases above cover all six item kinds.
        default:
            break;
        }
    }

}
