package com.dormevio.zhiyue.android.model.meta.draft;

/** A comment on an article, a reply when commentId is set. */
public abstract class CommentDraft extends Draft {
    private String articleId;
    /**
     * Null for a comment on the article itself. Both ids reach the model unchanged when posting.
     */
    private String commentId;

    public CommentDraft(long id, String articleId, String commentId, String text, UploadStat uploadStat) {
        super(id, text, uploadStat);
        this.articleId = articleId;
        this.commentId = commentId;
    }

    public String getArticleId() { return articleId; }
    public String getCommentId() { return commentId; }
}
