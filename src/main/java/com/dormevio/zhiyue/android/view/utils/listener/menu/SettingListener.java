/*
 * Click handler that passes the clicked view to IMenuAction.gotoSetting; the action object decides
 * which settings screen opens.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public class SettingListener implements View.OnClickListener {

    private final IMenuAction menuAction;

    public SettingListener(IMenuAction menuAction) {
        this.menuAction = menuAction;
    }

    @Override
    public void onClick(View v) {
        menuAction.gotoSetting(v);
    }
}
