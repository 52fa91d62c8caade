package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.InternalBrowserActivity;

/**
 * Opens a URL in the internal browser.
 */
public class InternalBrowserFactory {

	/**
	 * The one key the browser reads. Callers that start InternalBrowserActivity themselves must
	 * put the URL under it.
	 */
	public static final String ARG_URL = "url";

	/**
	 * The browser only shows the URL: title, flags, default parameter and column are not used.
	 */
	public static void start(Activity activity, String title, String url, boolean b1, boolean b2,
			String urlDefaultParam, String clipId, boolean b3) {
		activity.startActivity(new Intent(activity, InternalBrowserActivity.class).putExtra(ARG_URL, url));
	}
}
