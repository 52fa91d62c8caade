/*
 * A draft of a voice comment or reply whose extension, file path and duration are fixed at
 * construction, with no setters. DraftUploadService turns the path into a File and sends all three
 * with the comment.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/** A voice comment: the recorded file, its extension and its duration in seconds. */
public class AudioCommentDraft extends CommentDraft {
    private String ext;
    private String file;
    private String duration;

    public AudioCommentDraft(long id, String articleId, String commentId, String text, String ext,
                             String file, String duration, UploadStat uploadStat) {
        super(id, articleId, commentId, text, uploadStat);
        this.ext = ext;
        this.file = file;
        this.duration = duration;
    }

    public String getExt() { return ext; }
    public String getFile() { return file; }
    public String getDuration() { return duration; }
}
