/*
 * Base screen for the frame layout: initHeader1Btn wires the header title and buttons, and
 * initSlidingMenu builds a side menu with one row per app column from the ZhiyueModel. A row click
 * goes to a ViewItemListener holding a shared MenuAction, which is built with the request codes
 * declared here; onActivityResult maps results under those codes back to MenuAction. Both init
 * methods look up views by id, so the content view must be set first. The two clip branches call
 * menuAction directly, so they need initSlidingMenu to have run with columns loaded.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.navigation.adapter.SingleMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;
import com.dormevio.zhiyue.android.view.widget.MenuItemView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A screen with the frame header (frame_header ids) and a side menu of the app's columns.
 */
public class FrameActivity extends FrameActivityBase {

    // Request codes of the side menu's gated actions, apart from the screens' own codes
    private static final int REQUEST_LOGIN_FOR_CHATTING = 101;
    private static final int REQUEST_LOGIN_FOR_TOUGAO = 102;
    /**
     * This code and the VIP-center code go to MenuAction but get no branch in onActivityResult
     * below.
     */
    private static final int REQUEST_LOGIN_FOR_PUBLISH = 103;
    private static final int REQUEST_FOR_VIPCENTER = 104;
    private static final int REQUEST_LOGIN_FOR_GOTOCLIP = 105;
    private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP = 106;

    /**
     * Null until initSlidingMenu runs.
     */
    protected SlidingMenu menu;
    /**
     * Stays null when no columns were loaded, since it is created only inside the clips check.
     */
    private MenuAction menuAction;

    /**
     * Screens implementing this get the header's left and right buttons.
     */
    public interface FrameHeader2btn {
        /**
         * Called on a tap on btn_header_left, in place of finishing the screen.
         */
        void btnActionHeaderLeft(View v);

        void btnActionHeaderRight0(View v);
    }

    /**
     * Sets the title and the left icon; without FrameHeader2btn the left button closes the screen.
     */
    public void initHeader1Btn(int titleRes, int iconRes) {
        ((TextView) findViewById(R.id.header_title)).setText(titleRes);
        ImageView left = (ImageView) findViewById(R.id.btn_header_left);
        left.setImageResource(iconRes);
        // Only a FrameHeader2btn screen gets the right button wired; otherwise btn_header_right_0
        // gets no listener from here.
        if (this instanceof FrameHeader2btn) {
            final FrameHeader2btn header = (FrameHeader2btn) this;
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.btnActionHeaderLeft(v);
                }
            });
            findViewById(R.id.btn_header_right_0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.btnActionHeaderRight0(v);
                }
            });
        } else {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows text as a short toast with this screen as the context.
     */
    public void notice(String text) {
        Notice.notice(this, text);
    }

    /**
     * Puts the content in a side menu listing the app's columns; a row opens its column through
     * MenuAction as the navigation menus do.
     */
    public void initSlidingMenu() {
        menu = new SlidingMenu(this);
        View menuView = getLayoutInflater().inflate(R.layout.frame_menu, null);
        ViewGroup list = (ViewGroup) menuView.findViewById(R.id.menu_list);
        ClipMetaList clips = ((ZhiyueApplication) getApplication()).getZhiyueModel().getAppClips();
        // With no columns loaded the menu is still set, but its list stays empty.
        if (clips != null) {
            menuAction = new MenuAction(this, new Reloader(this),
                    REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO, REQUEST_LOGIN_FOR_PUBLISH,
                    REQUEST_FOR_VIPCENTER, REQUEST_LOGIN_FOR_GOTOCLIP, REQUEST_VIP_LOGIN_FOR_GOTOCLIP);
            // ViewItemListener reads the clip from an adapter by position; this one only holds the list
            SingleMenuAdapter clipsAdapter = new SingleMenuAdapter(null, clips);
            for (int i = 0; i < clips.size(); i++) {
                ClipMeta clip = clips.get(i);
                MenuItemView item = new MenuItemView(this, getMenuItemType(clip.getColumnType()));
                item.setTitle(clip.getName());
                item.setDescription(clip.getDesc());
                item.setTag(clip);
                // The index i matches the adapter's order because both come from the same clips
                // list, so row i points at clips.get(i).
                item.setOnClickListener(new ViewItemListener(menuAction, clipsAdapter, i, this));
                list.addView(item);
            }
        }
        menu.setMenu(menuView);
    }

    /**
     * The side menu's gated rows go on once their login answers, as in the navigation menus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first.
        super.onActivityResult(requestCode, resultCode, data);
        // Chatting and contribution logins go to those screens' static handlers, with the shared
        // menuAction and whatever result code arrived.
        if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
            ChattingActivity.onBindSnsActivityResult(this, resultCode, menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
            TougaoActivity.onBindSnsActivityResult(this, resultCode, menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_GOTOCLIP && resultCode == 1) {
            menuAction.gotoClip(menuAction.clipForLogin);
        } else if (requestCode == REQUEST_VIP_LOGIN_FOR_GOTOCLIP && resultCode == 1) {
            User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
            // A VIP-gated column opens only if a user is now present and is a VIP; otherwise the
            // result is dropped.
            if (user != null && user.isVip()) {
                menuAction.gotoClip(menuAction.clipForLogin);
            }
        }
    }

    /**
     * contrib, dialog, post and user get their own styles; feed, plugin, privated and normal fall
     * to MENU_ITEM. A null type throws NullPointerException at the switch.
     */
    private static MenuItemView.MenuItemType getMenuItemType(ClipMeta.ColumnType type) {
        switch (type) {
            case contrib:
                return MenuItemView.MenuItemType.MENU_DISCUSS;
            case dialog:
                return MenuItemView.MenuItemType.MENU_CHAT;
            case post:
                return MenuItemView.MenuItemType.MENU_POSTNEW;
            case user:
                return MenuItemView.MenuItemType.MENU_LIKE;
            default:
                return MenuItemView.MenuItemType.MENU_ITEM;
        }
    }
}
