package com.dormevio.zhiyue.android.view.navigation.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;

/**
 * Opens an article's comments for the current user.
 */
public class GotoArticleImp {

    /** Distinct from the menu activities' request codes; the menus ignore its result. */
    private static final int REQUEST_VIEW_ARTICLE = 8;

    private final Activity activity;

    public GotoArticleImp(Activity activity) {
        this.activity = activity;
    }

    /**
     * New ArticleStat and UserStat objects go in because no counts of the article are known here.
     */
    public void gotoArticle(String articleId) {
        // Not blocked by the article's author; the user's own silencing is VenderLoader.checkBlocked's job.
        CommentActivityFactory.start(activity, articleId, new ArticleStat(), new UserStat(),
                false, REQUEST_VIEW_ARTICLE);
    }
}
