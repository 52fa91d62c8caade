/*
 * Returns a new ItemImgResIds on each call with one drawable per column data type, the last one
 * serving user-defined columns. The split and vertical menus reuse this set.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * Built-in item images of the grid menu.
 */
public class GridImgGetter {

    public static ItemImgResIds get() {
        return new ItemImgResIds(R.drawable.nav_item_feed, R.drawable.nav_item_like, R.drawable.nav_item_discuss,
                R.drawable.nav_item_chat, R.drawable.nav_item_post, R.drawable.nav_item_clip);
    }
}
