/*
 * Shows short toasts: one for any text, and fixed messages for confirming exit, for an unusable
 * network and for failing to load the columns.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

public class Notice {

    public static void notice(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void notifyReadyToExit(Context context) {
        notice(context, "再按一次退出");
    }

    public static void notifyNetWorkUnusable(Context context) {
        notice(context, "网络不可用，请检查网络连接");
    }

    public static void notifyGetAppclipsFailed(Context context) {
        notice(context, "获取栏目失败");
    }
}
