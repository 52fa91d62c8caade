/*
 * Builds a comment bar over an inflated layout with two exclusive modes: a text row with the soft
 * keyboard, and a hold-to-record voice row. Finished comments are reported through
 * OnCommentPostListener. The constructor looks up the views and wires a shared Switch for toggling
 * modes, the post button and the record button, then leaves text mode showing. Voice posts come
 * either from the record button's touch handler or from the recorder's length-cap callback. The
 * visibility of audioRecordingView is the shared flag that keeps one recording from being posted
 * twice.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;

import java.io.File;

public class CommentInputView {

	/**
	 * The voice callback carries the recorded file path, the duration the recorder reported and
	 * whatever text is in the edit box; the text callback carries only the typed text.
	 */
	public static interface OnCommentPostListener {

		public void onPost(String audioPath, long duration, String attachedText);

		public void onPost(String text);

	}

	final View root;
	final Context context;

	final LinearLayout layoutCommentWithKeyboard;
	final LinearLayout layoutCommentWithVoice;
	final EditText commentEdit;
	final ImageView audioRecordingView;

	final InputMethodManager imm;

	/**
	 * May stay null; every post path checks it and then simply drops the comment.
	 */
	OnCommentPostListener commentPostListener;

	public CommentInputView(View root, String textComment,
			ImageView audioRecordingView) {
		this.context = root.getContext();
		this.root = root;
		this.audioRecordingView = audioRecordingView;

		layoutCommentWithKeyboard = (LinearLayout) root
				.findViewById(R.id.comment_keyboard);
		layoutCommentWithVoice = (LinearLayout) root
				.findViewById(R.id.comment_voice);

		// Start in text mode; Switch picks the toggle direction by reading the keyboard row's
		// visibility, so the two rows must always be set opposite to each other.
		layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
		layoutCommentWithVoice.setVisibility(View.GONE);

		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		commentEdit = (EditText) root.findViewById(R.id.text);

		// A blank prefill is ignored, leaving the layout's own text in place.
		if (StringUtils.isNotBlank(textComment)) {
			commentEdit.setText(textComment);
		}

		// One instance serves both toggle buttons because it chooses the direction from the
		// current state, not from which button was clicked.
		Switch aSwitch = new Switch();
		layoutCommentWithKeyboard.findViewById(R.id.btn_switch_to_voice)
				.setOnClickListener(aSwitch);
		layoutCommentWithVoice.findViewById(R.id.btn_switch_to_keyboard)
				.setOnClickListener(aSwitch);

		Button postButton = (Button) root.findViewById(R.id.post_comment);
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = commentEdit.getText().toString();
				// Blank text is rejected here, as on the send key.
				if (StringUtils.isNotBlank(text)) {
					ViewUtils.hideSoftInputMode(commentEdit, context, true);
					if (commentPostListener != null) {
						commentPostListener.onPost(text);
					}
				} else {
					Notice.notice(context, "评论内容不能为空");
				}
			}
		});

		initAudioCommentRecorder();
	}

	public void setVisible(boolean visible) {
		root.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Non-blank text replaces the box contents with the cursor at the end, e.g. "abc" gives
	 * selection 3; blank text keeps whatever was already typed. Focus is requested in both cases.
	 */
	public void beginReply(String resevedText) {
		if (StringUtils.isNotBlank(resevedText)) {
			commentEdit.setText(resevedText);
			commentEdit.setSelection(resevedText.length());
		}
		commentEdit.requestFocus();
	}

	public void setOnCommentPostListener(OnCommentPostListener listener) {
		this.commentPostListener = listener;
	}

	public void setEditOnTouchListener(View.OnTouchListener onTouchListener) {
		commentEdit.setOnTouchListener(onTouchListener);
	}

	public void setEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
		commentEdit.setOnEditorActionListener(editorActionListener);
	}

	private class Switch implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (layoutCommentWithKeyboard.getVisibility() == View.VISIBLE) {

				// Hiding uses the clicked button's window token, which belongs to the same window
				// as the edit box.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				layoutCommentWithKeyboard.setVisibility(View.GONE);
				layoutCommentWithVoice.setVisibility(View.VISIBLE);

			} else {

				// Focus goes to the edit box first so the toggled soft keyboard attaches to it.
				commentEdit.requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
				layoutCommentWithVoice.setVisibility(View.GONE);
			}
		}
	}

	private class AudioRecorderImpl extends AudioRecorder {

		public AudioRecorderImpl(File appAudioDir) {
			// The file path is the audio directory plus the construction time in milliseconds,
			// fixed once for this recorder instance.
			super(appAudioDir + File.separator + System.currentTimeMillis());
			setListener(new AudioRecorder.Listener() {

				@Override
				public void onError(String error_msg) {
					recordErrorHandle(AudioRecorderImpl.this, error_msg);
				}

				// Called when the recorder's length cap is hit; the comment is posted then, before
				// recording is stopped, and the indicator is hidden so the release posts nothing.
				@Override
				public void onDurationReached() {
					audioRecordingView.setVisibility(View.INVISIBLE);
					Notice.notice(context, "达到最大录音长度60s");
					// Duration is read before stopRecording, the same order as on release.
					long duration = AudioRecorderImpl.this.getDuration();
					if (commentPostListener != null) {
						String text = commentEdit.getText().toString();
						commentPostListener.onPost(AudioRecorderImpl.this.mFileName, duration, text);
					}
					AudioRecorderImpl.this.stopRecording();
				}
			});
		}

	}

	/**
	 * Hiding the indicator here also makes a later release of the record button post nothing.
	 */
	private void recordErrorHandle(AudioRecorder audioRecorder, String error_msg) {
		audioRecorder.stopRecording();
		audioRecordingView.setVisibility(View.INVISIBLE);
		Notice.notice(context, error_msg);
	}

	private void initAudioCommentRecorder() {
		final Animation animShow = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);

		final SystemManagers systemManager = ((ZhiyueApplication) context.getApplicationContext())
				.getSystemManager();
		Button recordButton = (Button) root.findViewById(R.id.btn_record);

		recordButton.setOnTouchListener(new View.OnTouchListener() {

			// Created once along with the listener, so this single recorder handles every press of
			// the button.
			AudioRecorderImpl audioRecorder = new AudioRecorderImpl(systemManager.getAppAudioDir());

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A visible indicator marks a recording in progress; the release branch checks
					// it.
					audioRecordingView.setVisibility(View.VISIBLE);
					audioRecordingView.startAnimation(animShow);
					audioRecorder.startRecording();
					break;
				case MotionEvent.ACTION_UP:
					// Invisible means the hold already ended through an error or the length cap,
					// which reported or posted on its own; breaking here avoids a second post.
					if (audioRecordingView.getVisibility() != View.VISIBLE)
						break;
					audioRecordingView.setVisibility(View.INVISIBLE);
					// Duration must be taken while the recorder is still running, before
					// stopRecording.
					long duration = audioRecorder.getDuration();
					audioRecorder.stopRecording();
					if (commentPostListener != null) {
						String text = commentEdit.getText().toString();
						commentPostListener.onPost(audioRecorder.getCurFileName(), duration, text);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled hold stops the recording and posts nothing.
					audioRecordingView.setVisibility(View.INVISIBLE);
					audioRecorder.stopRecording();
					break;
				}

				// Returning false lets the Button's own touch handling run too; a clickable Button
				// claims the gesture, so up and cancel events still arrive here.
				return false;

			}
		});
	}
}
