package com.dormevio.zhiyue.android.view.controller;

import android.view.View;

/**
 * Shows the bubble view while there is a count, without a number.
 */
public class BubleBadgeRefresher implements BadgeRefreshable
{
	private final View bubleView;

	public BubleBadgeRefresher(View bubleView)
	{
		this.bubleView = bubleView;
	}

	/**
	 * The count is ignored; repeated calls just leave the bubble visible.
	 */
	@Override
	public void set(int count)
	{
		bubleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clear()
	{
		bubleView.setVisibility(View.GONE);
	}
}
