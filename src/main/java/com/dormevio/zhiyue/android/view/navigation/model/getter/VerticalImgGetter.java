package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

/**
 * Built-in item images of the vertical menu; it shares the grid's art.
 */
public class VerticalImgGetter {

    public static ItemImgResIds get() {
        // Changing the grid images changes the vertical menu too.
        return GridImgGetter.get();
    }
}
