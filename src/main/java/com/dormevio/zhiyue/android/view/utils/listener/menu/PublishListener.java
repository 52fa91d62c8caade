/*
 * Click handler that passes the clicked view to IMenuAction.gotoPublish; the action object decides
 * what publishing opens.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public class PublishListener implements View.OnClickListener {

    private final IMenuAction menuAction;

    public PublishListener(IMenuAction menuAction) {
        this.menuAction = menuAction;
    }

    @Override
    public void onClick(View v) {
        menuAction.gotoPublish(v);
    }
}
