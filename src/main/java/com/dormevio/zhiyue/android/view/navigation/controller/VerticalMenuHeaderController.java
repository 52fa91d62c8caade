/*
 * Controls the menu header's search and publish buttons, wiring their click listeners and then
 * setting their visibility from the current user. If the model has no user yet, a VendorQueryTask
 * runs first, and setUserInfo is applied only if its success leaves a user in the model.
 * setUserInfo also starts the application's new-message checker for users the model reports as not
 * anonymous.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;

public class VerticalMenuHeaderController implements IUserInfo {

    private final ZhiyueApplication application;
    private final ImageButton search;
    private final ImageButton publish;
    /**
     * Holds the running vendor query, if any, so a later reload can cancel it; null until
     * reloadVendor first runs.
     */
    private VendorQueryTask vendorQueryTask;

    public VerticalMenuHeaderController(ViewGroup root, ZhiyueApplication application, IMenuAction menuAction) {
        this.application = application;
        this.vendorQueryTask = null;

        this.search = (ImageButton) root.findViewById(R.id.nav_vertical_btn_search);
        this.search.setOnClickListener(new SearchListener(menuAction));

        this.publish = (ImageButton) root.findViewById(R.id.nav_vertical_btn_publish);
        this.publish.setOnClickListener(new PublishListener(menuAction));

        // setHeader runs last because setUserInfo changes the visibility of the search and publish
        // buttons assigned above.
        setHeader();
    }

    private void setHeader() {
        User user = this.application.getZhiyueModel().getUser();
        if (user != null) {
            setUserInfo();
        } else {
            reloadVendor();
        }
    }

    private void reloadVendor() {
        // Cancelling the previous task keeps at most one vendor query running for this header.
        if (vendorQueryTask != null) {
            vendorQueryTask.cancel(true);
        }
        vendorQueryTask = new VendorQueryTask(application);
        vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
            @Override
            public void success() {
                // The user is read again because the query can succeed without producing one; then
                // both buttons keep their layout visibility.
                if (application.getZhiyueModel().getUser() != null) {
                    setUserInfo();
                }
            }
        });
        vendorQueryTask.execute();
    }

    @Override
    public void setUserInfo() {
        // Anonymity here comes from the model, not from the User object used for the publish check
        // below.
        if (!isUserAnonymous()) {
            this.application.startNewMessageChecker();
        }

        // Search is hidden only in a VIP system for a user who is not a VIP; without a VIP system
        // it is always shown.
        if (application.isVipSystem()) {
            if (application.isVip()) {
                this.showSearch();
            } else {
                this.hideSearch();
            }
        } else {
            showSearch();
        }

        User user = application.getZhiyueModel().getUser();
        // Publish shows only for a user who is present, not anonymous and an admin; GONE also
        // removes it from the layout instead of leaving an empty slot.
        setPublishVisible((user != null && !user.isAnonymous() && user.isAdmin()));
    }

    private boolean isUserAnonymous() {
        return this.application.getZhiyueModel().isUserAnonymous();
    }

    private void hideSearch() {
        this.search.setVisibility(View.GONE);
    }

    private void showSearch() {
        this.search.setVisibility(View.VISIBLE);
    }

    private void setPublishVisible(boolean visible) {
        this.publish.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
