/*
 * Per-article counters; only the comment count is held, as a plain int that defaults to zero.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleStat implements Serializable {
    private int commentCount;

    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
}
