/*
 * Handles a type chosen in the filter dialog. Messages and the block list open separate screens
 * and leave the board's title and list unchanged. Every other type renames the header title
 * through CommunityFilterDialogController.mapFilterName, using the board title, and reloads the
 * list for that type with local data first.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;

/**
 * Acts on a chosen filter: messages and block list open their screens, other types load the list.
 */
public class SwitchListener implements CommunityFilterDialogController.OnSwitchListener {
    final SwitchContext switchContext;
    final CommunityItemView.Context context;

    /**
     * The loader argument is not kept; loading goes through the list controller held in the switch
     * context.
     */
    public SwitchListener(SwitchContext switchContext, CommunityItemView.Context context,
            ContribListLoader contribListLoader) {
        this.switchContext = switchContext;
        this.context = context;
    }

    @Override
    public void onSwitch(ContribProvider.ContribType contribType) {
        Activity activity = context.getActivity();
        switch (contribType) {
        case ALL_MESSAGE:
            ContribMessageActivity.start(activity);
            break;
        case BLACK_LIST:
            activity.startActivity(new Intent(activity, BlockListActivity.class));
            break;
        default:
            // The title changes before the load starts, so it shows the new type even if that load
            // then fails.
            switchContext.getTitleView().setText(
                    CommunityFilterDialogController.mapFilterName(contribType, context.getTitle()));
            switchContext.getListViewController().load(contribType);
            break;
        }
    }
}
