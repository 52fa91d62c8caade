/*
 * Drives the menu footer bar: the page counter, the search, settings, avatar and publish buttons,
 * and the new-message bubble. The constructor binds the views and their listeners, which forward
 * to IMenuAction, fills the footer for page 1, and registers the bubble for new-message badge
 * updates. The user-dependent parts are set by setUserInfo: at once if the model already has a
 * user, otherwise after a VendorQueryTask succeeds. The total page count comes from a ClipMetaPage
 * wrapping the model's app clips, and onDataSetChanged resets the counter to page 1.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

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

public class PageMenuFooterViewController implements SetCurrentPage, IUserInfo, IDataSetChanger {

	private final IMenuAction menuAction;
	private final ZhiyueApplication application;
	private final ZhiyueModel zhiyueModel;
	private final ClipMetaPage appClips;
	private final GridMenuFooterView footerView;
	/**
	 * The only mutable field; it keeps the latest vendor query so it can be cancelled before a new
	 * one starts.
	 */
	private VendorQueryTask vendorQueryTask;
	private final ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * Each lookup is cast, so the footer layout must hold these ids with matching widget types.
	 * The click listeners read the outer menuAction and application fields.
	 */
	private class GridMenuFooterView {
		private final ImageButton search;
		private final ImageButton setting;
		private final ImageButton avatar;
		private final ImageButton publish;
		private final TextView currentNum;
		private final TextView totalNum;
		private final View bubleView;

		public GridMenuFooterView(ViewGroup root) {
			this.search = (ImageButton) root.findViewById(R.id.nav_btn_search);
			this.setting = (ImageButton) root
					.findViewById(R.id.nav_btn_setting);
			this.avatar = (ImageButton) root.findViewById(R.id.user_avatar);
			this.publish = (ImageButton) root.findViewById(R.id.nav_btn_publish);
			this.currentNum = (TextView) root.findViewById(R.id.nav_page_current);
			this.totalNum = (TextView) root.findViewById(R.id.nav_page_total);
			this.bubleView = root.findViewById(R.id.btn_buble);

			setting.setOnClickListener(new SettingListener(menuAction));
			search.setOnClickListener(new SearchListener(menuAction));
			avatar.setOnClickListener(new AvatarListener(menuAction,application));
			publish.setOnClickListener(new PublishListener(menuAction));
		}
		public void setPublishVisible(boolean visible){
			this.publish.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		public void hideSearch() {
			this.search.setVisibility(View.GONE);
		}

		public void showSearch() {
			this.search.setVisibility(View.VISIBLE);
		}

		public void setCurrentNum(int num) {
			// Appending an empty string renders the int as plain decimal text, e.g. 3 becomes "3".
			currentNum.setText(num + "");
		}

		public void setTotalNum(int total) {
			totalNum.setText(total + "");
		}

		public ImageButton getAvatar() {
			return avatar;
		}

	}

	public PageMenuFooterViewController(ViewGroup footer,
			ZhiyueApplication application, IMenuAction menuAction,
			ZhiyueScopedImageFetcher imageFetcher) {
		this.application = application;
		this.zhiyueModel = application.getZhiyueModel();
		// Starts empty and is filled from the model in setAppClipsPage.
		this.appClips = new ClipMetaPage(null);
		this.menuAction = menuAction;
		this.imageFetcher = imageFetcher;
		vendorQueryTask = null;
		// Built only after menuAction and application are assigned, because the inner constructor
		// hands both to the click listeners.
		this.footerView = new GridMenuFooterView(footer);

		// Needs footerView to exist, since it writes the page labels and may call setUserInfo.
		setFooter(1);

		// 新消息角标随消息更新刷新
		BadgeRefreshable badgeRefreshable = new BubleBadgeRefresher(footerView.bubleView);
		this.application.addBadgeUpdateRefreshable(badgeRefreshable,
					BadgeRequestFactory.Type.newmsg);
	}

	@Override
	public void setCurrentPage(int curPage) {
		footerView.setCurrentNum(curPage);
	}

	/**
	 * Also shows the publish button only for a non-anonymous admin user; any other user, or none,
	 * hides it.
	 */
	@Override
	public void setUserInfo() {
		
		// Only anonymous users have the bubble hidden here; for others the message checker is
		// started.
		if (!isUserAnonymous()) {// 不是匿名用户
			this.application.startNewMessageChecker();
		} else if (footerView.bubleView!=null){
			footerView.bubleView.setVisibility(View.GONE);
		}

		ImageButton avatar = footerView.getAvatar();
		User user = zhiyueModel.getUser();
		//设置VIP图标显示
		if (application.isVipSystem()) {// 有VIP系统
			if (application.isVip()) {// vip用户
				footerView.showSearch();
				//显示vip标志
				setAvatar(user, avatar, R.drawable.vip_avatar);
			} else {// 非vip用户
				footerView.hideSearch();
				setAvatar(user, avatar, R.drawable.default_avatar_v1);
			}
		} else {// 无VIP系统
			footerView.showSearch();
			setAvatar(user, avatar, R.drawable.default_avatar_v1);
		}

		//展示发表按钮
		footerView.setPublishVisible(user != null && !user.isAnonymous() && user.isAdmin());
	}

	/**
	 * 设置页脚
	 * 
	 * @param curPage
	 */
	private void setFooter(int curPage) {
		// Without app clips the page labels are left as they are. Without a user, filling the user
		// parts waits for the vendor query.
		ClipMetaList appClips = zhiyueModel.getAppClips();
		if (appClips != null) {
			setAppClipsPage(curPage);
		}

		User user = zhiyueModel.getUser();
		if (user != null) {
			setUserInfo();
		} else {
			reloadVendor();
		}
	}

	/**
	 * 重载租户信息
	 */
	private void reloadVendor() {
		// An earlier query is cancelled before it is replaced, so only the newest one keeps a
		// callback reference here.
		if (vendorQueryTask != null) {
			vendorQueryTask.cancel(true);
		}

		vendorQueryTask = new VendorQueryTask(application);
		vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
			@Override
			public void success() {
				// The user is checked again because the query can succeed without one; in that
				// case the user parts of the footer stay unchanged.
				if (zhiyueModel.getUser() != null)
					setUserInfo();
			}
		});
		vendorQueryTask.execute();
	}

	@Override
	public void onDataSetChanged(ClipMetaList appClips) {
		setAppClipsPage(1);
	}

	/**
	 * The current label shows curPage, and the total label shows whatever page count ClipMetaPage
	 * derives from the model's clips.
	 */
	public void setAppClipsPage(int curPage) {
		ClipMetaList appClips = zhiyueModel.getAppClips();
		this.appClips.setAppClips(appClips);
		footerView.setCurrentNum(curPage);
		footerView.setTotalNum(this.appClips.getPageCount());
	}

	private boolean isUserAnonymous() {
		return zhiyueModel.isUserAnonymous();
	}

	/**
	 * 设置用户头像
	 * 
	 * @param user
	 * @param avatar
	 * @param defaultAvatar
	 */
	private void setAvatar(User user, ImageButton avatar, int defaultAvatar) {
		// Falls back to the given default drawable when there is no user, the user is anonymous,
		// or the avatar URL is blank; otherwise the image is fetched at 50 by 50 into the button.
		if (user == null || user.isAnonymous()
				|| !StringUtils.isNotBlank(user.getAvatar())) {
			avatar.setImageResource(defaultAvatar);
		} else {
			imageFetcher.loadImage(user.getAvatar(), 50, 50, avatar);
		}
	}
}
