/*
 * Opens the contributions message screen and wires its parts. A comment input starts hidden and
 * reaches replies through ContribMessageReply and the item click listener. A ListViewController
 * loads and shows the messages. A HeaderController's confirmed clear empties that list. The
 * haveNewMsg extra is set only by startForResult; start() leaves it out, so it reads false, and
 * ListViewController uses it to choose how the first load fetches.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.community.RefreshView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 投稿消息主页
 */
public class ContribMessageActivity extends FrameActivity {

	private static final String HAVE_NEW_MSG = "haveNewMsg";

	/**
	 * Falls back to false when the extra is absent, as it is after start().
	 */
	public static boolean getHaveNewMsg(Intent intent) {
		return intent.getBooleanExtra(HAVE_NEW_MSG, false);
	}

	public static void start(Context context) {
		Intent i = new Intent(context, ContribMessageActivity.class);
		context.startActivity(i);
	}

	/**
	 * The boolean travels as the haveNewMsg extra and is read back in onCreate through
	 * getHaveNewMsg.
	 */
	public static void startForResult(Activity context, boolean haveNewMsg,
			int requestCode) {
		Intent i = new Intent(context, ContribMessageActivity.class);
		i.putExtra(HAVE_NEW_MSG, haveNewMsg);
		context.startActivityForResult(i, requestCode);
	}

	/**
	 * Handed to CommentInputViewController as its login-for-comment flag.
	 */
	private static int LOGIN_FOR_COMMENT_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		ZhiyueModel zhiyueModel = app.getZhiyueModel();
		ZhiyueScopedImageFetcher imageFetcher = app.createScopedImageFetcher();

		initSlidingMenu();

		View footer = findViewById(R.id.footer);
		ImageView startRecord = (ImageView) findViewById(R.id.start_record);
		CommentInputView commentInputView = new CommentInputView(footer, "",
				startRecord);
		CommentInputViewController commentInputViewController = new CommentInputViewController(
				commentInputView, LOGIN_FOR_COMMENT_FLAG, true);
		// The input starts hidden; its controller is passed on only to ContribMessageReply, which
		// the item click listener calls for reply actions.
		commentInputViewController.setVisible(false);

		ContribMessageReply clickHandler = new ContribMessageReply(
				commentInputViewController);
		ContribMessageClickListener itemClickListener = new ContribMessageClickListener();
		itemClickListener.setReplyListener(clickHandler);

		View imgBtnRefresh = findViewById(R.id.header_refresh);
		View pbRefreshing = findViewById(R.id.header_progress);
		RefreshView refreshView = new RefreshView(imgBtnRefresh, pbRefreshing);

		LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list);

		boolean haveNewMsg = getHaveNewMsg(getIntent());
		// Final so that the anonymous clear listener below can reach it.
		final ListViewController listViewController = new ListViewController(
				this, haveNewMsg, listView, refreshView, zhiyueModel,
				imageFetcher, itemClickListener);

		// 头部
		Button clearView = (Button) findViewById(R.id.btn_clear);
		Button closeView = (Button) findViewById(R.id.btn_close);
		HeaderController headerController = new HeaderController(this,
				clearView, closeView);
		headerController
				.setOnConfirmClearListener(new HeaderController.OnConfirmClearListener() {

					@Override
					public void onConfirmClear() {
						// Runs only after the header reports a confirmed clear; clear() empties
						// the cached messages and redraws the list from that empty cache.
						listViewController.clear();
					}
				});
	}

}
