/*
 * Opens the chat screen from any activity with a plain intent that carries no extras.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

public class ChattingActivityFactory {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ChattingActivity.class));
	}
}
