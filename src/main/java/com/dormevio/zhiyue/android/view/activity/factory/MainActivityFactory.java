package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.main.MainColumnActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * Starts the main column screen, and reads what a menu's launch intent asks to open.
 */
public class MainActivityFactory {

	/**
	 * ARG_META carries a whole MainMeta to the column screen. The other three keys are read one by
	 * one from a bundle by readMeta.
	 */
	public static final String ARG_META = "main_meta";
	public static final String ARG_ARTICLE_ID = "article_id";
	public static final String ARG_CLIP_ID = "clip_id";
	public static final String ARG_CHAT = "chat";

	/**
	 * A recreated activity reads its saved state, which holds no jump, so a jump runs once.
	 */
	public static MainMeta readMeta(Activity activity, Bundle savedInstanceState, ZhiyueApplication application) {
		// Saved state wins over the launch intent, even when it lacks the jump keys.
		Bundle args = savedInstanceState != null ? savedInstanceState : activity.getIntent().getExtras();
		MainMeta mainMeta = new MainMeta();
		// With neither bundle, the meta stays empty: no article, no column and no chat.
		if (args != null) {
			mainMeta.setArticleId(args.getString(ARG_ARTICLE_ID));
			mainMeta.setClipId(args.getString(ARG_CLIP_ID));
			// A missing chat key reads as false.
			mainMeta.setChat(args.getBoolean(ARG_CHAT));
		}
		return mainMeta;
	}

	public static void startMainFrameNotOnlyPush(Context context, MainMeta mainMeta) {
		Intent intent = new Intent(context, MainColumnActivity.class);
		intent.putExtra(ARG_META, mainMeta);
		context.startActivity(intent);
	}

	public static MainMeta getInputMeta(Intent intent) {
		return (MainMeta) intent.getSerializableExtra(ARG_META);
	}
}
