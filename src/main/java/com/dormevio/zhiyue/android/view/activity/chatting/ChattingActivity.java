/*
 * Chat screen built on the shared frame layout. The header title set by initHeader1Btn is replaced
 * at once by the chat title held by the application object. A static helper reopens chat after a
 * login that returns result 1.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * The chat column: its title in the header.
 */
public class ChattingActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_frame);
		// The app-name title is only provisional; the next line overwrites the header_title text
		// with the application's chat title.
		initHeader1Btn(R.string.app_name, R.drawable.ico_arrowleft);
		((TextView) findViewById(R.id.header_title)).setText(((ZhiyueApplication) getApplication()).getChattingTitle());
	}

	/**
	 * After a successful login (result 1) chat is asked for again.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Any other result code does nothing, so the user stays where they were.
		if (resultCode == 1) {
			menuAction.gotoChatting(null);
		}
	}
}
