package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * Shows a column's feed in the main column screen.
 */
public interface IReLoadableMainActivity {

	enum DataType {
		USER_FEED, MYLIKE_FEED, CLIP_FEED
	}

	/**
	 * Replaces what the screen shows with the feed chosen by dataType, under the given title.
	 */
	void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, boolean privated);
}
