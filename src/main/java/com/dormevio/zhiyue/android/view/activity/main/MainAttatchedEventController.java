/*
 * Acts once on the jump held in a MainMeta built by MainActivityFactory.readMeta. It opens the
 * article, else the column, else checks the user for chat. Only the first target present runs, so
 * a meta holding both an article id and a clip id opens just the article.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.view.activity.chatting.ChatVenderCheckCallback;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;

/**
 * Opens the article, column or chat that the menu's launch intent names.
 */
public class MainAttatchedEventController {

	private final MainMeta mainMeta;
	private final Activity activity;
	private final GotoArticleImp gotoArticle;
	private final ClipNavigator clipNavigator;
	private final ChatVenderCheckCallback chatVenderCheckCallback;

	public MainAttatchedEventController(MainMeta mainMeta, Activity activity, GotoArticleImp gotoArticle,
			ClipNavigator clipNavigator, ChatVenderCheckCallback chatVenderCheckCallback) {
		this.mainMeta = mainMeta;
		this.activity = activity;
		this.gotoArticle = gotoArticle;
		this.clipNavigator = clipNavigator;
		this.chatVenderCheckCallback = chatVenderCheckCallback;
	}

	public void tryJump() {
		if (mainMeta.getArticleId() != null) {
			gotoArticle.gotoArticle(mainMeta.getArticleId());
		} else if (mainMeta.getClipId() != null) {
			// The clip id is stored as a string and must parse as a long; a non-numeric id throws
			// NumberFormatException here.
			clipNavigator.gotoClip(Long.parseLong(mainMeta.getClipId()));
		} else if (mainMeta.isChat()) {
			ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
			// Chat goes through the anonymous-user check with LOCAL_FIRST and request code 1. The
			// chat callback then receives a null context.
			VenderLoader.checkAnonymous(application.getZhiyueModel(),
					ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, chatVenderCheckCallback, null,
					application.isNav());
		}
	}
}
