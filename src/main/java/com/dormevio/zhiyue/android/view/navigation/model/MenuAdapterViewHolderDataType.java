/*
 * Maps a clip's column type onto the six menu item kinds that decide how a menu item is drawn and
 * what a click on it opens. Every column type without its own case falls into USER_DEFINE, so
 * adding a ColumnType constant needs no change here unless it needs its own kind.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * 定义了MenuAdapterViewHolder的里绑定的clipmeta的数据结构类型.
 */
public enum MenuAdapterViewHolderDataType {

    /** 我的充电频道 */
    USER_FEED,
    /** 我喜欢的 */
    MY_LIKED,
    /** 讨论区 */
    DISCUSS,
    /** 私信 */
    CHATTING,
    /** 我要投稿 */
    POSTNEW,
    /** 用户自定义类型. */
    USER_DEFINE;

    /**
     * 根据{@link ClipMeta.ColumnType}来判定{@link MenuAdapterViewHolderDataType}.<br>
     * 如果columnType没有匹配到已经定义的{@link MenuAdapterViewHolderDataType}，标记为
     * {@link MenuAdapterViewHolderDataType#USER_DEFINE}
     */
    public static MenuAdapterViewHolderDataType getTypeByMeta(ClipMeta.ColumnType columnType) {
        MenuAdapterViewHolderDataType type;
        // Switching on an enum throws NullPointerException when columnType is null, so callers
        // must pass a non-null type.
        switch (columnType) {
        case feed:
            type = MenuAdapterViewHolderDataType.USER_FEED;
            break;
        case user:
            type = MenuAdapterViewHolderDataType.MY_LIKED;
            break;
        case contrib:
            type = MenuAdapterViewHolderDataType.DISCUSS;
            break;
        case dialog:
            type = MenuAdapterViewHolderDataType.CHATTING;
            break;
        case post:
            type = MenuAdapterViewHolderDataType.POSTNEW;
            break;
        // Any ColumnType not listed above, including ones added later, becomes USER_DEFINE, which
        // callers treat as an ordinary clip.
        default:
            type = MenuAdapterViewHolderDataType.USER_DEFINE;
            break;
        }
        return type;
    }

}
