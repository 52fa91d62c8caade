/*
 * Grid-page menu adapter: paging comes from PageMenuAdapter, the image view keeps the size its
 * layout defines, and chat and discussion badges use the nav_grid_item_discuss colour.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class GridMenuAdapter extends PageMenuAdapter {

    public GridMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage appClips, int pageIndex) {
        super(menuAdapterContext, appClips, pageIndex);
    }

    /**
     * Leaves the image view at the size given by its layout.
     */
    @Override
    protected void resizeImg(ImageView img, ItemSize size) {

    }

    @Override
    protected BadgeRefresher initBadgeRefresher(MenuAdapterViewHolder viewHolder) {
        return initBadgeRefresher(viewHolder, R.color.nav_grid_item_discuss);
    }

}
