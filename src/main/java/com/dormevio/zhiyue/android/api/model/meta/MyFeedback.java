package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/** New replies to the user's comments and new comments on the user's contributions. */
public class MyFeedback implements Serializable {
    private int reply;
    private int comment;

    public void setReply(int reply) { this.reply = reply; }
    public void setComment(int comment) { this.comment = comment; }

    public boolean noMessage() {
        return reply == 0 && comment == 0;
    }

    @Override
    public String toString() {
        // Example: reply 2 and comment 3 give "2条新回复 3条新评论". With both at zero the text is empty.
        String text = reply > 0 ? reply + "条新回复" : "";
        if (comment > 0)
            text += (text.length() > 0 ? " " : "") + comment + "条新评论";
        return text;
    }
}
