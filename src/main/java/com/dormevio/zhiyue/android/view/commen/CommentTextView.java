package com.dormevio.zhiyue.android.view.commen;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class CommentTextView {

	final TextView commentText;

	public CommentTextView(View commentCell) {
		commentText = (TextView) commentCell
				.findViewById(R.id.comment_text);
	}

	public void setText(String text) {
		commentText.setText(text);
	}

	/**
	 * Truncates the text with a trailing ellipsis once it exceeds maxLines lines; the ellipsis is
	 * set on every call, not only the first.
	 */
	public void setMaxLines(int maxLines) {
		commentText.setMaxLines(maxLines);
		commentText.setEllipsize(TextUtils.TruncateAt.END);
	}

}
