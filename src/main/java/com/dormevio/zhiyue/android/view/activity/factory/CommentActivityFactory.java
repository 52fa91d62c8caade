/*
 * Builds the intent that opens CommentActivity for a result, and gives the started activity one
 * typed getter for each extra. start and the getters share the private keys, so a key changed in
 * one place must change in both. The caller's requestCode comes back in its onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

/**
 * Starts the comments of an article and reads back what the starter put in the intent.
 */
public class CommentActivityFactory {

    private static final String ARTICLE_ID = "article_id";
    private static final String ARTICLE_STAT = "article_stat";
    private static final String USER_STAT = "user_stat";
    private static final String USER_BLOCKED = "user_blocked";

    public static void start(Activity activity, String articleId, ArticleStat articleStat,
                             UserStat userStat, boolean userBlocked, int requestCode) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(ARTICLE_ID, articleId);
        // Both stats are read back with getSerializableExtra and a cast, so they must be put in as
        // Serializable values.
        intent.putExtra(ARTICLE_STAT, articleStat);
        intent.putExtra(USER_STAT, userStat);
        intent.putExtra(USER_BLOCKED, userBlocked);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getInputArticleId(Intent intent) {
        return intent.getStringExtra(ARTICLE_ID);
    }

    public static ArticleStat getInputArticleStat(Intent intent) {
        return (ArticleStat) intent.getSerializableExtra(ARTICLE_STAT);
    }

    public static UserStat getInputUserStat(Intent intent) {
        return (UserStat) intent.getSerializableExtra(USER_STAT);
    }

    public static boolean getInputUserBlocked(Intent intent) {
        // An intent without this flag reads as not blocked.
        return intent.getBooleanExtra(USER_BLOCKED, false);
    }
}
