package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;

/**
 * Picks the item layout: columns of show type 1 (own colour and description) get the special one.
 */
public class ResIdGetter {

    public static int get(MenuAdapterViewHolderDataType dataType, int showType, ItemResIds resIds) {
        // With the one-argument ItemResIds, both branches give the same layout.
        return showType == 1 ? resIds.getSpecial() : resIds.getItem();
    }
}
