/*
 * Immutable set of six drawable ids that get selects from by MenuAdapterViewHolderDataType.
 * PictureSetter uses it when a column has no image of its own or when the built-in image is
 * forced.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;

/**
 * Built-in item images, one per column data type.
 */
public class ItemImgResIds {

    private final int userFeed;
    private final int myLiked;
    private final int discuss;
    private final int chatting;
    private final int postnew;
    private final int userDefine;

    public ItemImgResIds(int userFeed, int myLiked, int discuss, int chatting, int postnew, int userDefine) {
        this.userFeed = userFeed;
        this.myLiked = myLiked;
        this.discuss = discuss;
        this.chatting = chatting;
        this.postnew = postnew;
        this.userDefine = userDefine;
    }

    public int get(MenuAdapterViewHolderDataType dataType) {
        switch (dataType) {
        case USER_FEED:
            return userFeed;
        case MY_LIKED:
            return myLiked;
        case DISCUSS:
            return discuss;
        case CHATTING:
            return chatting;
        case POSTNEW:
            return postnew;
        // Every type not listed, USER_DEFINE included, falls back to the user-defined image. A
        // null dataType throws from the switch instead.
        default:
            return userDefine;
        }
    }
}
