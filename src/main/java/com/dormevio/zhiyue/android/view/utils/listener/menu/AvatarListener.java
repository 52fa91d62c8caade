/*
 * Avatar click handler that asks the application's ZhiyueModel at click time whether the user is
 * anonymous, so a login made after the listener was created is taken into account. The clicked
 * view is passed on to the chosen IMenuAction method.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

/**
 * Avatar button: login for an anonymous user, else the VIP centre.
 */
public class AvatarListener implements View.OnClickListener {

    private final IMenuAction menuAction;
    private final ZhiyueApplication application;

    public AvatarListener(IMenuAction menuAction, ZhiyueApplication application) {
        this.menuAction = menuAction;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        if (application.getZhiyueModel().isUserAnonymous()) {
            menuAction.gotoLogin(v);
        } else {
            menuAction.gotoShowVipInfo(v);
        }
    }
}
