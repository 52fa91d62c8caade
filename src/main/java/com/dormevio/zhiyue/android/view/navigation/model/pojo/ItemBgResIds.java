/*
 * Immutable holder of five drawable resource ids, one per system column type, each read through
 * its own getter. Unlike ItemImgResIds, it has no entry for user-defined columns and no lookup by
 * data type, so callers pick the getter for the type themselves.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * Built-in item backgrounds of the system column types.
 */
public class ItemBgResIds {

    private final int userFeed;
    private final int myLiked;
    private final int discuss;
    private final int chatting;
    private final int postnew;

    public ItemBgResIds(int userFeed, int myLiked, int discuss, int chatting, int postnew) {
        this.userFeed = userFeed;
        this.myLiked = myLiked;
        this.discuss = discuss;
        this.chatting = chatting;
        this.postnew = postnew;
    }

    public int getUserFeed() {
        return userFeed;
    }

    public int getMyLiked() {
        return myLiked;
    }

    public int getDiscuss() {
        return discuss;
    }

    public int getChatting() {
        return chatting;
    }

    public int getPostnew() {
        return postnew;
    }
}
