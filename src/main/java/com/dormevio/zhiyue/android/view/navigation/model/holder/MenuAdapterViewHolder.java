package com.dormevio.zhiyue.android.view.navigation.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;

/**
 * Views of a menu item and the column it shows; set as the item view's tag.
 */
public class MenuAdapterViewHolder {

    public MenuAdapterViewHolderDataType dataType;
    public ImageView img;
    public TextView clipNameView;
    /**
     * Null when the item layout has no description; TextSetter checks for this.
     */
    public TextView clipDescView;
    public View root;
    public View textRoot;
    /**
     * The column currently bound. A recycled view keeps the previous one until it is bound again.
     */
    public ClipMeta clipMeta;
    public BadgeRefresher badgeRefresher;
}
