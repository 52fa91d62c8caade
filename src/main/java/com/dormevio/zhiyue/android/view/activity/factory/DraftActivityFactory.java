/*
 * Opens the draft list screen with a plain intent that carries no extras.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.DraftListActivity;

public class DraftActivityFactory {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DraftListActivity.class));
	}
}
