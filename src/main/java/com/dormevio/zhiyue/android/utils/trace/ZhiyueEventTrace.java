package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Event trace. The analytics service it fed is not part of the app: each event goes to the log.
 */
public class ZhiyueEventTrace {
    private static final String TAG = "ZhiyueEventTrace";

    public static void viewCommunity(Context context) {
        // Each event is one debug log line tagged ZhiyueEventTrace.
        Log.d(TAG, "viewCommunity");
    }

    public static void goComment(Context context) {
        Log.d(TAG, "goComment");
    }

    public static void startException(Context context, String msg) {
        Log.d(TAG, "startException: " + msg);
    }
}
