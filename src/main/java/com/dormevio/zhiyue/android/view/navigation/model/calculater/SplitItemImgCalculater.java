package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * Image size of a split menu item: a square of half the item's shorter side.
 */
public class SplitItemImgCalculater {

    public static ItemSize calculate(ItemSize itemSize) {
        // For example, a 540 x 400 item gives a 200 x 200 image.
        return new ItemSize(Math.min(itemSize.getWidth(), itemSize.getHeight()) / 2);
    }
}
