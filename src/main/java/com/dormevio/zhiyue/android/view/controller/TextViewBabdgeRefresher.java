package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a TextView while there is a count. Mode 0 writes the count into it; mode -1 keeps the text
 * its owner set and only shows or hides it.
 */
public class TextViewBabdgeRefresher implements BadgeRefreshable
{
	private final TextView textView;
	private final int mode;

	public TextViewBabdgeRefresher(Context context, TextView textView, int mode)
	{
		this.textView = textView;
		this.mode = mode;
	}

	@Override
	public void set(int count)
	{
		// Any mode other than 0 behaves like -1 and keeps the owner's text.
		if (mode == 0)
			textView.setText(String.valueOf(count));
		textView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clear()
	{
		// GONE, so the hidden view takes no room in its layout.
		textView.setVisibility(View.GONE);
	}
}
