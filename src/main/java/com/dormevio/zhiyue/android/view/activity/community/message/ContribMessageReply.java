/*
 * Opens a reply to a message in the comment input bar, and shows the bar only when the controller
 * accepts the reply.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;

/**
 * Begins a reply to a message in the comment bar and shows the bar.
 */
public class ContribMessageReply {

	final CommentInputViewController commentInputViewController;

	public ContribMessageReply(CommentInputViewController commentInputViewController) {
		this.commentInputViewController = commentInputViewController;
	}

	public void reply(ContribMessageBvo message) {
		// The reply meta holds a prompt naming the message's author, plus the article and comment
		// ids. When beginReplyMeta returns false, the bar is left as it was.
		if (commentInputViewController
				.beginReplyMeta(new CommentInputViewController.ReplyMeta("回复 "
						+ message.getUserName() + "：", message.getArticleId(),
						message.getCommentId()))) {
			commentInputViewController.setVisible(true);
		}
	}
}
