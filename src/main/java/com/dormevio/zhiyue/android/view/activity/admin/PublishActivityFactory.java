/*
 * Starts the draft editor screens. The draft is turned into JSON with the shared ZhiyueClient
 * mapper and put in the intent under ARG_DRAFT, where PublishActivity reads it back as the type
 * its subclass names. Article drafts open PublishActivity and contribution drafts open
 * TougaoActivity.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueClient;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Opens a draft for editing; the draft goes in the intent as JSON.
 */
public class PublishActivityFactory {

	/**
	 * Package-private so that the editor screens in this package read the same key that start
	 * writes.
	 */
	static final String ARG_DRAFT = "draft";

	public static void startArticleDraft(Activity activity, ArticleDraft draft) throws JsonFormaterException {
		start(activity, PublishActivity.class, draft);
	}

	public static void startTougaoDraft(Activity activity, TougaoDraft draft) throws JsonFormaterException {
		start(activity, TougaoActivity.class, draft);
	}

	/**
	 * A serialization failure is rethrown as JsonFormaterException, and in that case no screen is
	 * started.
	 */
	private static void start(Activity activity, Class<?> screen, Object draft) throws JsonFormaterException {
		try {
			activity.startActivity(new Intent(activity, screen).putExtra(ARG_DRAFT, ZhiyueClient.MAPPER.writeValueAsString(draft)));
		} catch (JsonProcessingException e) {
			throw new JsonFormaterException(e);
		}
	}
}
