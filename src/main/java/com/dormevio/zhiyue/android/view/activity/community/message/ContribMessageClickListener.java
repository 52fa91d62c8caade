/*
 * Turns a tap on a message row into a reply to the message stored in that row's view tag.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;

/**
 * A tap on a message row answers that message.
 */
public class ContribMessageClickListener implements View.OnClickListener {

	ContribMessageReply replyListener;

	public void setReplyListener(ContribMessageReply replyListener) {
		this.replyListener = replyListener;
	}

	@Override
	public void onClick(View v) {
		// setReplyListener must run before the first tap, because the handler is called without a
		// null check.
		replyListener.reply((ContribMessageBvo) v.getTag());
	}
}
