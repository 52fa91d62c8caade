/*
 * Drives the menu footer's avatar button and settings button. On construction it wires both click
 * listeners and then fills the avatar, straight from the current user if the model already has
 * one, otherwise after a VendorQueryTask succeeds and a user has appeared. The avatar falls back
 * to a bundled drawable whenever no remote image can be used.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;

public class VerticalMenuFooterViewController implements IUserInfo {

	private final ZhiyueApplication application;
	private final ImageButton avatar;
	private final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Holds the running vendor query, if any, so a later reload can cancel it; null until
	 * reloadVendor first runs.
	 */
	private VendorQueryTask vendorQueryTask;

	public VerticalMenuFooterViewController(ViewGroup footer,
			ZhiyueApplication application, IMenuAction menuAction,
			ZhiyueScopedImageFetcher imageFetcher) {
		this.application = application;
		this.imageFetcher = imageFetcher;
		this.vendorQueryTask = null;

		this.avatar = (ImageButton) footer
				.findViewById(R.id.user_vertical_avatar);
		this.addListener(footer, menuAction);
		setFooter();
	}

	private void setFooter() {
		User user = application.getZhiyueModel().getUser();
		if (user != null) {
			setUserInfo();
		} else {
			reloadVendor();
		}
	}

	private void reloadVendor() {
		// Cancelling the previous task keeps at most one vendor query running for this footer.
		if (vendorQueryTask != null) {
			vendorQueryTask.cancel(true);
		}
		vendorQueryTask = new VendorQueryTask(application);
		vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
			@Override
			public void success() {
				// The user is read again because the query can succeed without producing one; in
				// that case the avatar is left unchanged.
				if (application.getZhiyueModel().getUser() != null) {
					setUserInfo();
				}
			}
		});
		vendorQueryTask.execute();
	}

	public void setUserInfo() {

		User user = application.getZhiyueModel().getUser();

		// The VIP drawable is chosen only when the app runs a VIP system and the current user is a
		// VIP; every other case uses the plain default avatar.
		if (application.isVipSystem()) {
			if (application.isVip()) {
				setAvatar(user, this.avatar, R.drawable.vip_avatar);
			} else {
				setAvatar(user, this.avatar, R.drawable.default_avatar_v1);
			}

		} else {

			setAvatar(user, this.avatar, R.drawable.default_avatar_v1);
		}
	}

	/**
	 * deflt is the drawable resource shown whenever no remote avatar applies.
	 */
	private void setAvatar(User user, ImageButton avatar, int deflt) {

		// The default is used for a null user, an anonymous user or a blank avatar URL; otherwise
		// the image is fetched at 50 by 50 into the button.
		if (user == null || user.isAnonymous()
				|| !StringUtils.isNotBlank(user.getAvatar())) {
			avatar.setImageResource(deflt);
		} else {
			imageFetcher.loadImage(user.getAvatar(), 50, 50, avatar);
		}
	}

	private void addListener(ViewGroup footer, IMenuAction menuAction) {
		footer.findViewById(R.id.nav_vertical_btn_setting).setOnClickListener(
				new SettingListener(menuAction));
		this.avatar
				.setOnClickListener(new AvatarListener(menuAction, application));
	}

}
