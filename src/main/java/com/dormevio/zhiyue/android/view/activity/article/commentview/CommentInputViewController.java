/*
 * Connects a CommentInputView to the draft upload service so that replies to an article or comment
 * are queued as text or audio drafts. A caller first passes the target to beginReplyMeta, which
 * stores it in replyMeta. Each post callback then builds a draft from it, hides the view according
 * to needHide, and clears replyMeta, so every post needs a new call. Login and block checks run
 * before editing, before sending and before a target is accepted; an anonymous user is sent to the
 * login screen and snsBindShow is set.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class CommentInputViewController {

	/**
	 * Immutable reply target: the text to prefill, the article, and the comment being answered.
	 */
	public static class ReplyMeta {
		public final String resevedText;
		public final String articleId;
		public final String commentId;

		public ReplyMeta(String resevedText, String articleId, String commentId) {
			this.resevedText = resevedText;
			this.articleId = articleId;
			this.commentId = commentId;
		}

	}

	final Context context;
	final CommentInputView commentInputView;
	final ZhiyueModel zhiyueModel;
	/**
	 * Request code handed to the login activity when an anonymous user tries to comment.
	 */
	final int LOGIN_FOR_COMMENT_FLAG;
	

	/**
	 * Set once the login screen has been opened; after that, touches on the edit box skip the
	 * checks until setSnsBindShow resets it.
	 */
	boolean snsBindShow = false;

	// 作为参数保持引用
	ReplyMeta replyMeta = null;
	final boolean needHide;

	public CommentInputViewController(CommentInputView commentInputView,
			int login_flag, boolean needHide) {
		this.context = commentInputView.getContext();
		this.commentInputView = commentInputView;
		this.LOGIN_FOR_COMMENT_FLAG = login_flag;
		this.needHide = needHide;
		zhiyueModel = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();

		commentInputView.setEditOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Order matters: once snsBindShow is true, isNotAnonymous is skipped, so repeated
				// touches do not reopen the login screen. Returning false leaves normal editing
				// intact.
				if (!snsBindShow && isNotAnonymous()) {
					VenderLoader.checkBlocked(zhiyueModel.getUser(), context);
				}
				return false;
			}
		});
		commentInputView
				.setEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (isNotAnonymous()) {
							if (VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
								// True consumes the key so a blocked user's text is not sent.
								return true;
							}
							// Without a reply target, set by beginReplyMeta, there is nothing to
							// send to.
							if (replyMeta != null && (actionId == EditorInfo.IME_ACTION_SEND
									|| actionId == EditorInfo.IME_ACTION_DONE)) {
								// Unlike the post callbacks, this path leaves replyMeta set and
								// does not hide the view.
								String text = v.getText().toString();
								if (StringUtils.isNotBlank(text)) {
									TextCommentDraft draft = new TextCommentDraft(
											System.currentTimeMillis(),
											replyMeta.articleId,
											replyMeta.commentId, text, false,
											UploadStat.UN_PROCESS);
									DraftUploadService.start(context, draft, false);
									return true;
								} else {
									Notice.notice(context, "评论内容不能为空");
								}
							}
						}
						return false;
					}
				});

		commentInputView
				.setOnCommentPostListener(new CommentInputView.OnCommentPostListener() {

					@Override
					public void onPost(String audioPath, long duration,
							String attachText) {
						// A blocked user's recording, or one with no reply target, is dropped, yet
						// the view is still hidden and the reply target cleared.
						if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), context) && replyMeta != null) {
						AudioCommentDraft draft = new AudioCommentDraft(
								System.currentTimeMillis(),
								replyMeta.articleId, replyMeta.commentId,
								attachText, "m4a", audioPath, ""+duration,
								UploadStat.UN_PROCESS);
						DraftUploadService.start(context, draft, false);
						}
						setVisible(false);
						// Clearing the target means a later post needs a fresh beginReplyMeta;
						// until then posts send nothing.
						replyMeta = null;
					}

					@Override
					public void onPost(String text) {
						if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), context) && replyMeta != null) {
							TextCommentDraft draft = new TextCommentDraft(
									System.currentTimeMillis(),
									replyMeta.articleId, replyMeta.commentId,
									text, false, UploadStat.UN_PROCESS);
							DraftUploadService.start(context, draft, false);
						}
						setVisible(false);
						replyMeta = null;
					}

				});

	}

	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	// 收到一个回复要求
	public boolean beginReplyMeta(ReplyMeta meta) {

		// An anonymous user skips the block check: the login screen opens, yet the target is still
		// stored and true is returned.
		if(isNotAnonymous()){
			if (VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
				this.replyMeta = null;
				return false;
			}
		} 
		replyMeta = meta;
		// meta must not be null; its fields are read here and later by the post callbacks.
		commentInputView.beginReply(meta.resevedText);

		return true;
	}

	public void setVisible(boolean visible) {
		// Hiding happens only when needHide is set; any other call, including setVisible(false)
		// with needHide false, shows the view.
		if (needHide && !visible) {
			commentInputView.setVisible(visible);
		} else {
			commentInputView.setVisible(true);
		}
	}

	/**
	 * On failure this marks snsBindShow, shows a notice and starts the login activity, so the
	 * context must be an Activity.
	 */
	private boolean isNotAnonymous() {
		User user = zhiyueModel.getUser();
		if (user == null || user.isAnonymous()) {

			snsBindShow = true;

			Notice.notice(context, "必须先登陆才能评论");
			VipLoginActivity.startForResult(
					(Activity) context, 
					LOGIN_FOR_COMMENT_FLAG);
			return false;
		}
		return true;
	}

}
