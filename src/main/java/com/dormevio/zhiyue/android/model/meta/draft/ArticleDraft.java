/*
 * An article draft: the shared draft fields plus a title. Neither constructor sets the title, so
 * it stays null until setTitle.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/** Draft of an article. */
public class ArticleDraft extends Draft {
    private String title;

    public ArticleDraft() {
    }

    public ArticleDraft(long id, String text, UploadStat uploadStat) {
        super(id, text, uploadStat);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
