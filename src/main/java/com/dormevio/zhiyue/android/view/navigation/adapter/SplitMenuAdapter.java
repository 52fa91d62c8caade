/*
 * Paged menu adapter for the split layout: unlike the grid variant it forces each item's image
 * view to the context's image size, and it colours badge text with nav_split_grid_item_text.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class SplitMenuAdapter extends PageMenuAdapter {

    public SplitMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage appClips, int pageIndex) {
        super(menuAdapterContext, appClips, pageIndex);
    }

    @Override
    protected void resizeImg(ImageView img, ItemSize size) {
        // Writes the existing layout params in place, so the image view must already have params
        // from its parent in the inflated layout; this runs before the first layout pass, so no
        // extra request is needed.
        img.getLayoutParams().width = size.getWidth();
        img.getLayoutParams().height = size.getHeight();
    }

    @Override
    protected BadgeRefresher initBadgeRefresher(MenuAdapterViewHolder viewHolder) {
        return initBadgeRefresher(viewHolder, R.color.nav_split_grid_item_text);
    }
}
