package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * Built-in item images of the split menu; it shares the grid's art.
 */
public class SplitImgGetter {

    public static ItemImgResIds get() {
        // Changing the grid images changes the split menu too.
        return GridImgGetter.get();
    }
}
