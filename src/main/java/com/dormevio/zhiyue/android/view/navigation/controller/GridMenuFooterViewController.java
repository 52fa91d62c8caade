/*
 * Drives the navigation footer: page counters, the search, setting, avatar and publish buttons,
 * and a new-message bubble. The constructor binds the views, fills the footer for page 1 and
 * registers a bubble refresher for newmsg badges. When no user is loaded yet, a VendorQueryTask
 * runs and the user section is filled once it succeeds. setUserInfo picks search visibility and
 * the default avatar from VIP state and shows publish only to a non-anonymous admin. Page totals
 * come from a ClipMetaPage that setAppClipsPage refreshes from the model's clips.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.controller.BubleBadgeRefresher;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;

public class GridMenuFooterViewController implements SetCurrentPage, IUserInfo, IDataSetChanger {

    public GridMenuFooterViewController(Activity activity, ViewGroup footer, ZhiyueApplication application,
            IMenuAction menuAction, ZhiyueScopedImageFetcher imageFetcher) {
        this.activity = activity;

        this.application = application;

        zhiyueModel = application.getZhiyueModel();
        // Starts empty; setAppClipsPage loads the model's clips into it so the page total can be
        // computed.
        appClips = new ClipMetaPage(null);

        this.menuAction = menuAction;
        this.imageFetcher = imageFetcher;
        vendorQueryTask = null;

        footerView = new GridMenuFooterView(footer);
        // setFooter reads footerView and appClips, so it must run after both are assigned.
        setFooter(1);

        BadgeRefreshable badgeRefreshable = new BubleBadgeRefresher(footerView.bubleView);
        application.addBadgeUpdateRefreshable(badgeRefreshable, BadgeRequestFactory.Type.newmsg);
    }

    @Override
    public void setCurrentPage(int page) {
        // Only the current-page label changes; the total stays as setAppClipsPage last set it.
        footerView.setCurrentNum(page);
    }

    @Override
    public void setUserInfo() {
        // Signed-in users start the application's new-message checker; for anonymous users the
        // bubble is hidden.
        if (!isUserAnonymous()) {
            application.startNewMessageChecker();
        } else {
            footerView.bubleView.setVisibility(View.GONE);
        }
        ImageButton avatar = footerView.getAvatar();

        User user = zhiyueModel.getUser();
        // In a VIP system only VIP users see search and get the VIP default avatar, while non-VIP
        // users lose search; outside a VIP system search is shown.
        if (application.isVipSystem()) {
            if (application.isVip()) {
                footerView.showSearch();
                setAvatar(user, avatar, R.drawable.vip_avatar);
            } else {
                footerView.hideSearch();
                setAvatar(user, avatar, R.drawable.default_avatar_v1);
            }
        } else {
            footerView.showSearch();
            setAvatar(user, avatar, R.drawable.default_avatar_v1);
        }

        // Publish needs a loaded, non-anonymous user who is an admin.
        footerView.setPublishVisible(user != null && !user.isAnonymous() && user.isAdmin());
    }

    /** 页脚信息，如当前页，总页数，用户头像等 */
    private class GridMenuFooterView {

        /**
         * Looks up the footer views by id and attaches the menu listeners at once, so the setting,
         * search, avatar and publish buttons must all exist in the layout.
         */
        public GridMenuFooterView(ViewGroup root) {
            this.root = root;
            this.search = (ImageButton) root.findViewById(R.id.nav_btn_search);
            this.setting = (ImageButton) root.findViewById(R.id.nav_btn_setting);
            this.avatar = (ImageButton) root.findViewById(R.id.user_avatar);
            this.publish = (ImageButton) root.findViewById(R.id.nav_btn_publish);
            this.currentNum = (TextView) root.findViewById(R.id.nav_page_current);
            this.totalNum = (TextView) root.findViewById(R.id.nav_page_total);
            this.bubleView = root.findViewById(R.id.btn_buble);

            this.setting.setOnClickListener(new SettingListener(menuAction));
            this.search.setOnClickListener(new SearchListener(menuAction));
            this.avatar.setOnClickListener(new AvatarListener(menuAction, application));
            this.publish.setOnClickListener(new PublishListener(menuAction));
        }

        public void setPublishVisible(boolean visible) {
            publish.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void hideSearch() {
            search.setVisibility(View.GONE);
        }

        public void showSearch() {
            search.setVisibility(View.VISIBLE);
        }

        public void setCurrentNum(int num) {
            // Concatenating with an empty string makes the number text; passing the int alone
            // would select the string-resource overload of setText.
            currentNum.setText("" + num);
        }

        public void setTotalNum(int num) {
            totalNum.setText("" + num);
        }

        public ImageButton getAvatar() {
            return avatar;
        }

        final ViewGroup root;
        final TextView currentNum;
        final TextView totalNum;
        final ImageButton avatar;
        final ImageButton setting;
        final ImageButton search;
        final ImageButton publish;
        final View bubleView;
    }

    @Override
    public void onDataSetChanged(ClipMetaList appClips) {
        // The passed list is not used; the model's current clips are reloaded and the counter goes
        // back to page 1.
        setAppClipsPage(1);
    }

    private void setFooter(int page) {
        // With no clips in the model, the page counters are left as they are.
        ClipMetaList oldAppClips = zhiyueModel.getAppClips();
        if (oldAppClips != null)
            setAppClipsPage(page);

        User user = zhiyueModel.getUser();
        // A missing user starts a vendor query instead, and its callback fills the user section
        // once the model has a user.
        if (user != null) {
            setUserInfo();
        } else {
            reloadVendor();
        }
    }

    private void reloadVendor() {
        // Cancels any earlier query before a new one is started and stored.
        if (null != vendorQueryTask) {
            vendorQueryTask.cancel(true);
        }
        vendorQueryTask = new VendorQueryTask(application);
        vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
            @Override
            public void success() {
                if (zhiyueModel.getUser() != null)
                    setUserInfo();
            }
        });
        vendorQueryTask.execute();
    }

    public void setAppClipsPage(int page) {
        // The total is the page count ClipMetaPage derives from the model's current list; the page
        // number shown is not checked against it.
        ClipMetaList appClips = zhiyueModel.getAppClips();

        this.appClips.setAppClips(appClips);

        footerView.setCurrentNum(page);
        footerView.setTotalNum(this.appClips.getPageCount());
    }

    private boolean isUserAnonymous() {
        return zhiyueModel.isUserAnonymous();
    }

    private void setAvatar(User user, ImageButton avatar, int defaultAvatarResId) {
        if (user != null && !user.isAnonymous() && StringUtils.isNotBlank(user.getAvatar())) {
            // A non-anonymous user with a non-blank avatar gets it loaded at 50 by 50 into the
            // button; otherwise the given default drawable is shown.
            imageFetcher.loadImage(user.getAvatar(), 50, 50, avatar);
        } else {
            avatar.setImageResource(defaultAvatarResId);
        }
    }

    private final GridMenuFooterView footerView;
    private final ZhiyueApplication application;
    private final ZhiyueModel zhiyueModel;
    private final IMenuAction menuAction;
    private final ZhiyueScopedImageFetcher imageFetcher;
    private final ClipMetaPage appClips;

    private Activity activity;
    private VendorQueryTask vendorQueryTask;
}
