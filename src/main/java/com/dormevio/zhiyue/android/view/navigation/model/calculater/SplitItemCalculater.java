package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;
import android.content.res.Resources;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * Item size of the split menu: 2 columns over the screen width, 3 rows in the frame height left
 * under the title image and above the footer.
 */
public class SplitItemCalculater {

    private static final int ROW_NUM = 3;

    private static final int COLUMN_NUM = 2;

    public static ItemSize calculate(Context context) {
        // The context must belong to a ZhiyueApplication, or the cast throws ClassCastException.
        ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
        Resources res = context.getResources();
        int screenWidth = application.getDisplayMetrics().widthPixels;
        // For example, a 1500 px frame less a 150 px title and a 150 px banner leaves 1200 px, so
        // rows of 400.
        int frameHeight = application.getSystemManager().getUserFrameHeight()
                - res.getDimensionPixelSize(R.dimen.nav_split_title_height)
                - res.getDimensionPixelSize(R.dimen.banner_height);
        // Integer division drops leftover pixels, for example 1081 px gives columns of 540.
        return new ItemSize(screenWidth / COLUMN_NUM, frameHeight / ROW_NUM);
    }
}
