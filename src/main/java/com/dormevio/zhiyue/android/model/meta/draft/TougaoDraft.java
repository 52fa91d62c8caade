package com.dormevio.zhiyue.android.model.meta.draft;

/** Draft of a contribution to the community. */
public class TougaoDraft extends Draft {
    private String title;

    public TougaoDraft() {
    }

    public TougaoDraft(long id, String text, UploadStat uploadStat) {
        super(id, text, uploadStat);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
