/*
 * Returns a new ItemBgResIds on each call, holding the grid's background drawables in constructor
 * order: user feed, liked, discuss, chatting, post. The split menu reuses this set.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

/**
 * Built-in item backgrounds of the grid menu.
 */
public class GridBgGetter {

    public static ItemBgResIds get() {
        return new ItemBgResIds(R.drawable.nav_item_bg_feed, R.drawable.nav_item_bg_like,
                R.drawable.nav_item_bg_discuss, R.drawable.nav_item_bg_chat, R.drawable.nav_item_bg_post);
    }
}
