package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.content.res.Resources;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class TextSetter {

    /**
     * Writes the column's name, and its description where the layout has a place for it.
     */
    public static void set(MenuAdapterViewHolder holder, ClipMeta clip, ItemSize itemSize, Resources res) {
        holder.clipNameView.setText(clip.getName());
        // The holder leaves this null when the item layout has no description view, so it must be
        // checked.
        if (holder.clipDescView != null) {
            holder.clipDescView.setText(clip.getDesc());
        }
    }
}
