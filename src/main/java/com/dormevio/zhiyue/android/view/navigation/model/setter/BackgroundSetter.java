/*
 * Sets the background of a menu item's root view from its clip. Show type 0 uses a built-in
 * drawable chosen by the holder's item kind, show type 1 uses a color built from the clip's bg
 * string, and any other show type leaves the background unchanged. When forceDefaultImg is true
 * nothing is changed. Parsed colors are cached by their raw bg string in a static map.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

import java.util.HashMap;

public class BackgroundSetter {

    /**
     * Shared by every holder for the life of the process and never cleared. One drawable is reused
     * for each distinct bg string.
     */
    private static final HashMap<String, ColorDrawable> COLORS = new HashMap<String, ColorDrawable>();

    public static void set(MenuAdapterViewHolder holder, ClipMeta clip,
            ItemBgResIds bgResIds, boolean forceDefaultImg) {

        if (!forceDefaultImg) {
            // The show type is an int code: only 0 and 1 do anything.
            switch (clip.getShowType()) {
            case 0:
                setBuiltInBg(holder, bgResIds);
                break;
            case 1:
                setUserDefineBg(holder, clip);
                break;
            default:
                break;
            }
        }

    }

    private static void setUserDefineBg(MenuAdapterViewHolder holder,
            ClipMeta clip) {
        // A blank or missing bg leaves the view's current background as it is.
        if (StringUtils.isNotBlank(clip.getBg())) {
            ColorDrawable color = getColorDrawable(clip.getBg());
            holder.root.setBackgroundDrawable(color);
        }

    }

    private static void setBuiltInBg(MenuAdapterViewHolder holder,
            ItemBgResIds bgResIds) {
        // A USER_DEFINE item with show type 0 keeps whatever background it already has.
        if (holder.dataType != MenuAdapterViewHolderDataType.USER_DEFINE) {
            setSystemDefaultBg(holder, bgResIds);
        }
    }

    private static void setSystemDefaultBg(MenuAdapterViewHolder holder,
            ItemBgResIds bgResIds) {
        switch (holder.dataType) {
        case USER_FEED:
            holder.root.setBackgroundResource(bgResIds.getUserFeed());
            break;
        case MY_LIKED:
            holder.root.setBackgroundResource(bgResIds.getMyLiked());
            break;
        case DISCUSS:
            holder.root.setBackgroundResource(bgResIds.getDiscuss());
            break;
        case CHATTING:
            holder.root.setBackgroundResource(bgResIds.getChatting());
            break;
        case POSTNEW:
            holder.root.setBackgroundResource(bgResIds.getPostnew());
            break;
        default:
            break;
        }

    }

    /**
     * 以"#cc"前缀解析颜色并缓存对应的ColorDrawable
     */
    private static synchronized ColorDrawable getColorDrawable(String bg) {
        ColorDrawable color = COLORS.get(bg);
        if (null == color) {
            // For example, bg "ff0000" becomes "#ccff0000".
            StringBuilder sb = new StringBuilder("#").append("cc").append(bg);
            // parseColor throws IllegalArgumentException on a string it cannot read. The exception
            // leaves this method before the put, so a bad value is never cached.
            color = new ColorDrawable(Color.parseColor(sb.toString()));
            COLORS.put(bg, color);

        }
        return color;
    }

}
