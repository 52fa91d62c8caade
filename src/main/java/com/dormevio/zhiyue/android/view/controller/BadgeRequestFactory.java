/*
 * Builds and reads badge-count broadcasts. Each badge Type gets its own action string. A sender
 * stores the count under one extra and broadcasts it, and a receiver reads it back with 0 as the
 * default. getParentType maps chat and contrib to newhomemsg, message and comment to newmsg, and
 * every other type to null.
 */
package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.content.Intent;

public class BadgeRequestFactory
{
	public static final String INTENT_BADGE_ACTION = "post.intent.action.BadgeUpdateService";

	private static final String COUNT = "count";

	public static enum Type
	{
		message, comment, newmsg, chat, contrib, newhomemsg, draft
	}

	public static Type getParentType(Type itemType)
	{
		Type parentType = null;

		switch (itemType)
		{
			case draft:
				break;

			case chat:
			case contrib:
				parentType = Type.newhomemsg;
				break;

			case message:
			case comment:
				parentType = Type.newmsg;
				break;

			default:
				break;
		}

		return parentType;
	}

	public static String getReceiverAction(Type type)
	{
		// For example, Type.chat gives INTENT_BADGE_ACTION followed by "_chat", so a receiver
		// filtering on one type never sees another type's counts.
		return INTENT_BADGE_ACTION + "_" + type.name();
	}

	public static void sendBadgeUpdateIntent(Context context, int count, Type type)
	{
		Intent intent = new Intent(getReceiverAction(type));
		intent.putExtra(COUNT, count);
		context.sendBroadcast(intent);
	}

	public static int receiveBadgeUpdateCount(Intent intent)
	{
		// A missing count extra reads as 0, which BadgeUpdateController treats the same as an
		// explicit clear.
		return intent.getIntExtra(COUNT, 0);
	}
}
