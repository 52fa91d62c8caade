/*
 * Starts CommunityActivity with a title and a needPost flag, and lets the activity read both back
 * from its intent under the same keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;

/**
 * Starts the community board and reads its arguments back.
 */
public class CommunityActivityFactory {
    private static final String ARG_TITLE = "title";
    private static final String ARG_NEED_POST = "needPost";

    public static void start(Activity activity, boolean needPost, String title) {
        Intent intent = new Intent(activity, CommunityActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_NEED_POST, needPost);
        activity.startActivity(intent);
    }

    public static String getArgTitle(Intent intent) {
        return intent.getStringExtra(ARG_TITLE);
    }

    public static boolean getArgNeedPost(Intent intent) {
        // A missing flag reads as false, and a missing title reads as null.
        return intent.getBooleanExtra(ARG_NEED_POST, false);
    }
}
