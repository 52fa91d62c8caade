package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

/** What every draft has: its id (the time it was made), its text and its upload state. */
public abstract class Draft implements Serializable {
    /**
     * The time the draft was made, per the class comment. It stays 0 when the no-arg constructor
     * is used.
     */
    private long id;
    private String text;
    /**
     * Set only through the constructor; no setter exists here.
     */
    private UploadStat uploadStat;

    public Draft() {
    }

    public Draft(long id, String text, UploadStat uploadStat) {
        this.id = id;
        this.text = text;
        this.uploadStat = uploadStat;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
