package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

/**
 * Built-in item backgrounds of the split menu; it shares the grid's art.
 */
public class SplitBgGetter {

    public static ItemBgResIds get() {
        // Changing the grid backgrounds changes the split menu too.
        return GridBgGetter.get();
    }
}
