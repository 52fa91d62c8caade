/*
 * A draft of a text comment or reply with a sync flag, fixed at construction and passed as
 * postTextComment's last argument.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class TextCommentDraft extends CommentDraft {
    private boolean sync;

    public TextCommentDraft(long id, String articleId, String commentId, String text, boolean sync,
                            UploadStat uploadStat) {
        super(id, articleId, commentId, text, uploadStat);
        this.sync = sync;
    }

    public boolean isSync() { return sync; }
}
