/*
 * Holds one entry of the server's messages list, which ContribManagers pages through. MAPPER fills
 * it through the setters: unknown JSON fields are ignored, and fields that are missing stay null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/** A comment on the user's contribution, or a reply to the user's comment. */
public class ContribMessageBvo implements Serializable {
    /**
     * ContribManagers sends this as the offset when this message is the last one stored, so the
     * next page starts after it.
     */
    private String id;
    private String articleId;
    private String commentId;
    private String userName;
    private String userAvatar;
    private String text;
    private String articleTitle;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
}
