/*
 * Callback for the anonymity check. A signed-in user goes straight to the chat screen, and an
 * anonymous one goes to the VIP login screen, which is started for a result with the host's
 * request code.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * Opens chat for a signed-in user, else the login for the host's request code.
 */
public class ChatVenderCheckCallback implements VenderLoader.AnonymousCheckCallback {

	private final Activity activity;
	/**
	 * Passed unchanged to the login screen so that the host's onActivityResult can recognise this
	 * login.
	 */
	private final int requestCode;

	public ChatVenderCheckCallback(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onNotAnonymous(Object context) {
		// The context argument is ignored, and the activity given at construction is used instead.
		ChattingActivityFactory.start(activity);
	}

	@Override
	public void onAnonymous(Object context) {
		VipLoginActivity.startForResult(activity, requestCode);
	}
}
