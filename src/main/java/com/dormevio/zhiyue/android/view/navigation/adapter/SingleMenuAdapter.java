/*
 * Menu adapter over one whole ClipMetaList rather than a single page. Each clip is one item, and
 * resetData swaps the list and redraws. Images keep their layout size, and badges use the
 * nav_vertical_grid_item_text colour.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

public class SingleMenuAdapter extends AbstractMenuAdapter {

    public SingleMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaList appClips) {
        super(menuAdapterContext);
        this.appClips = appClips;
    }

    /**
     * Replaces the list and notifies observers so the attached view redraws; a null list gives
     * zero items.
     */
    public void resetData(ClipMetaList appClips) {
        this.appClips = appClips;
        notifyDataSetChanged();
    }

    @Override
    public ClipMeta getClipMeta(int position) {
        // No null check here; getView only asks for positions below getCount, which is 0 when the
        // list is null.
        return appClips.get(position);
    }

    @Override
    public int getCount() {
        return appClips == null ? 0 : appClips.size();
    }

    @Override
    public Object getItem(int position) {
        return appClips == null ? null : appClips.get(position);
    }

    /**
     * Leaves the image view at the size given by its layout.
     */
    @Override
    protected void resizeImg(ImageView img, ItemSize size) {
    }

    @Override
    protected BadgeRefresher initBadgeRefresher(MenuAdapterViewHolder viewHolder) {
        return initBadgeRefresher(viewHolder, R.color.nav_vertical_grid_item_text);
    }

    private ClipMetaList appClips;

}
