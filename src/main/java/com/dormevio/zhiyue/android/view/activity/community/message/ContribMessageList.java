package com.dormevio.zhiyue.android.view.activity.community.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages shown by the list; nothing stored gives an empty list.
 */
public class ContribMessageList extends ArrayList<ContribMessageBvo> {

	private ContribMessageList(List<ContribMessageBvo> messages) {
		super(messages);
	}

	/**
	 * A null list becomes an empty one, so callers can iterate without a null check. The messages
	 * are copied into this list.
	 */
	public static ContribMessageList make(List<ContribMessageBvo> messages) {
		return new ContribMessageList(messages != null ? messages
				: new ArrayList<ContribMessageBvo>(0));
	}
}
