/*
 * Queries one page of an article's comments in the background and passes the page or the failure
 * to a callback on the main thread. Chain setCallback before execute; with no callback the result
 * is dropped.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

/** Loads a page of an article's comments: after the comment offset (null: newest), of one source. */
public class ArticleCommentLoader extends AsyncTask<Void, Void, List<ArticleComment>> {
    public interface Callback {
        /**
         * The order is result first, then exception, which is the reverse of
         * AppClipsLoader.Callback.
         */
        void handle(List<ArticleComment> result, Exception exception);
    }

    private final ZhiyueModel zhiyueModel;
    private final String articleId;
    private final String offset;
    private final int commentType;
    private Callback callback;
    private Exception exception;

    public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId, String offset, int commentType) {
        this.zhiyueModel = zhiyueModel;
        this.articleId = articleId;
        this.offset = offset;
        this.commentType = commentType;
    }

    public ArticleCommentLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected List<ArticleComment> doInBackground(Void... params) {
        try {
            return zhiyueModel.queryArticleComments(articleId, offset, commentType);
        } catch (Exception e) {
            // On failure the callback gets a null list and this exception; on success the
            // exception stays null.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<ArticleComment> result) {
        if (callback != null)
            callback.handle(result, exception);
    }
}
