/*
 * Fans out badge-count broadcasts for one Type to a list of BadgeRefreshable targets. The
 * constructor builds the filter and receiver for that type's action. register() and unregister()
 * attach and detach them on the stored context, so targets get nothing until register() has run. A
 * positive count calls set on every target, and zero or a negative count calls clear.
 */
package com.dormevio.zhiyue.android.view.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BadgeUpdateController
{
	Context context;
	IntentFilter intentfilter;
	BadgeRequestFactory.Type badgeType;
	BroadcastReceiver broadcastReceiver;
	List<BadgeRefreshable> badgeRefreshableList;

	public BadgeUpdateController(Context context, final BadgeRequestFactory.Type badgeType)
	{
		this.context = context;
		this.badgeType = badgeType;
		badgeRefreshableList = new ArrayList<BadgeRefreshable>(0);

		intentfilter = new IntentFilter();
		final String receiverAction = BadgeRequestFactory.getReceiverAction(badgeType);
		intentfilter.addAction(receiverAction);
		intentfilter.setPriority(1000);

		broadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only broadcasts carrying this type's exact action string are acted on.
				if (intent.getAction().equals(receiverAction))
				{
					int count = BadgeRequestFactory.receiveBadgeUpdateCount(intent);
					if (count > 0)
						set(count);
					else
						clear();
				}
			}
		};
	}

	private void set(int count)
	{
		for (BadgeRefreshable b : badgeRefreshableList)
			b.set(count);
	}

	private void clear()
	{
		for (BadgeRefreshable b : badgeRefreshableList)
			b.clear();
	}

	public void addBadgeRefreshable(BadgeRefreshable badgeRefreshable)
	{
		// A target already in the list is not added again, so it is updated once per broadcast.
		if (!badgeRefreshableList.contains(badgeRefreshable))
			badgeRefreshableList.add(badgeRefreshable);
	}

	public BadgeRequestFactory.Type getBadgeType()
	{
		return this.badgeType;
	}

	public void register()
	{
		// Exceptions are swallowed, so a repeated register, or an unregister with no prior
		// register, does not reach the caller.
		try
		{
			context.registerReceiver(broadcastReceiver, intentfilter);
		}
		catch (Exception e)
		{
		}
	}

	public void unregister()
	{
		try
		{
			context.unregisterReceiver(broadcastReceiver);
		}
		catch (Exception e)
		{
		}
	}

	public void removeBadgeRefreshable(BadgeRefreshable badgeRefresher)
	{
		badgeRefreshableList.remove(badgeRefresher);
	}
}
