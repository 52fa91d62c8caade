package com.dormevio.zhiyue.android.view.controller;

/**
 * A view that shows a badge count; BadgeUpdateController calls set for counts above 0, else clear.
 */
public interface BadgeRefreshable
{
	/**
	 * May be called again while already shown; each call replaces the previous count.
	 */
	void set(int count);

	void clear();
}
