/*
 * Works out the pixel size of each item in the bottom grid, which has two columns and three rows.
 * The width is split across the columns after padding and spacing are taken off. When the screen
 * is taller than it is wide, the size is shrunk until three rows, spacing, padding and the banner
 * fit in the user frame height. Callers use the static calculate, which builds a one-off instance
 * from the context's resources and application.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * 用来计算底栏大小的计算器.
 */
public class GridCalculater {

    private static final String TAG = "GridCalculater";

    private static final int ROW_NUM = 3;

    private static final int COLUMN_NUM = 2;

    private final Resources res;

    private ItemSize itemSize;

    private final ZhiyueApplication zhiyueApplication;

    /**
     * Private so that instances come only from the static calculate. The application context must
     * be a ZhiyueApplication, or the cast throws.
     */
    private GridCalculater(Context context) {
        this.res = context.getResources();
        this.zhiyueApplication = ((ZhiyueApplication) context.getApplicationContext());
    }

    /**
     * 根据参数，计算底栏实际宽高度.<br>
     */
    public static ItemSize calculate(Context context) {
        return new GridCalculater(context).calculate();
    }

    public ItemSize calculate() {

        int frameHeight = zhiyueApplication.getSystemManager().getUserFrameHeight();
        int screenWidth = zhiyueApplication.getDisplayMetrics().widthPixels;

        int size;
        // On a screen wider than it is tall, only the width limits the size and the height check
        // is skipped.
        if (screenWidth > frameHeight) {
            size = getItemSizeByWidth(screenWidth);
        } else {
            size = getItemSizeByWidthAndHeight(screenWidth, frameHeight);
        }

        this.itemSize = new ItemSize(size);
        return itemSize;
    }

    private int getItemSizeByWidth(int screenWidth) {
        return (int) calc(screenWidth);
    }

    /**
     * 底栏默认栏目数为3行2列，当高度无法容纳时，缩小item大小
     */
    private int getItemSizeByWidthAndHeight(int screenWidth, int frameHeight) {
        float itemSizeFromWidth = calc(screenWidth);

        // 行高 * 行数
        float m = itemSizeFromWidth * ROW_NUM;
        float spacingY = res.getDimensionPixelSize(R.dimen.nav_grid_spacing_y);
        // 间距 * 2
        m = m + spacingY * 2;
        float paddingY = res.getDimensionPixelSize(R.dimen.nav_grid_padding_y);
        m = m + paddingY;
        m = m + res.getDimensionPixelSize(R.dimen.banner_height);

        // m is now the spare height. A negative value means the rows overflow the frame by that
        // many pixels.
        m = frameHeight - m;

        Log.d(TAG, "getItemSizeByWidthAndHeight: itemSizeFromWidth:" + itemSizeFromWidth
                + " delta:" + m);

        if (m >= 0) {
            return (int) itemSizeFromWidth;
        } else {
            // Each row gives up a third of the overflow, rounded up. For example, a width size of
            // 300 and m = -10 gives 300 - ceil(3.33) = 296, so the three rows shrink by 12 in
            // total, at least as much as the overflow.
            return (int) (itemSizeFromWidth - Math.ceil((-m / ROW_NUM)));
        }
    }

    /**
     * @return
     * 
     *         屏幕宽度 - 边距 - 横向中间间距 / 列数
     */
    private float calc(int screenWidth) {
        // left padding
        float m = res.getDimensionPixelSize(R.dimen.nav_grid_padding_x);
        // right padding
        m = m * 2;
        // space
        m = m + res.getDimensionPixelSize(R.dimen.nav_grid_spacing_x)
                * (COLUMN_NUM - 1);
        // remove padding and space
        m = screenWidth - m;
        // screen x average part
        m = m / COLUMN_NUM;
        // For example, width 720 with padding 20 and spacing 10 gives (720 - 40 - 10) / 2 = 335.
        // The float result is truncated to an int by the callers.
        return m;
    }
}
