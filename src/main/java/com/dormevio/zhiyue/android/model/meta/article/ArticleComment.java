/*
 * One comment on an article as a plain serializable bean: who wrote it, its text, and for a voice
 * comment the audio URL and its duration, plus whether the commenter blocks the reader. Every
 * field has a getter and a setter with no checks.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleComment implements Serializable {
    private String id;
    private String userName;
    private String userAvatar;
    private String text;
    /** Full URL of the voice, or null for a text comment. */
    private String audio;
    /**
     * Held as a string here, with no parsing or unit check.
     */
    private String duration;
    /** Non-zero when the commenter has blocked the current user. */
    private int blocked;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getAudio() { return audio; }
    public void setAudio(String audio) { this.audio = audio; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public int getBlocked() { return blocked; }
    public void setBlocked(int blocked) { this.blocked = blocked; }
}
