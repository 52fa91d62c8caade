/*
 * On set, shows a BadgeView with the count formatted by ViewUtils.badgeNumberBuilder; on clear,
 * hides it. The formatting rule lives in that helper.
 */
package com.dormevio.zhiyue.android.view.controller;

import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

public class BadgeRefresher implements BadgeRefreshable
{
	private final BadgeView badge;

	public BadgeRefresher(BadgeView badge)
	{
		this.badge = badge;
	}

	@Override
	public void set(int count)
	{
		badge.setText(ViewUtils.badgeNumberBuilder(count));
		badge.show();
	}

	@Override
	public void clear()
	{
		badge.hide();
	}
}
