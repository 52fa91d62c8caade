/*
 * Builds each navigation menu cell from a ClipMeta supplied by subclasses. getView first tears
 * down any previous view's images and badge registration, then inflates a new layout chosen by
 * column and show type. It fills text, picture and background through setter helpers, applies the
 * item height and attaches a click listener holding the position. The shared MenuAdapterContext
 * supplies the inflater, sizes, resource id tables, image fetcher and menu action. Badge
 * refreshers that createView registers with the application are unregistered in getView when that
 * view comes back as convertView.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.controller.BadgeRefresher;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;
import com.dormevio.zhiyue.android.view.navigation.model.getter.ResIdGetter;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.model.setter.BackgroundSetter;
import com.dormevio.zhiyue.android.view.navigation.model.setter.PictureSetter;
import com.dormevio.zhiyue.android.view.navigation.model.setter.TextSetter;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

/**
 * Subclasses supply getClipMeta, getCount and getItem, resizeImg and the one-argument
 * initBadgeRefresher.
 */
public abstract class AbstractMenuAdapter extends BaseAdapter {

    protected AbstractMenuAdapter(MenuAdapterContext menuAdapterContext) {
        this.menuAdapterContext = menuAdapterContext;
    }

    /**
     * getView calls this first for each cell, so it must accept every position from 0 to
     * getCount() - 1.
     */
    public abstract ClipMeta getClipMeta(int position);

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the order of the data is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClipMeta clipMeta = getClipMeta(position);

        // The old view's images are recycled and its badge refresher unregistered, but the view
        // itself is never reused. A fresh view is always inflated because the layout depends on
        // the item's column and show type.
        if (convertView != null) {
            ImageWorker.recycleImageViewChilds(convertView);
            // The cast expects every convertView to carry a MenuAdapterViewHolder tag, as
            // createView sets; the type passed must match the one used at registration, where
            // CHATTING is chat and DISCUSS is contrib.
            MenuAdapterViewHolder old = (MenuAdapterViewHolder) convertView.getTag();
            ((ZhiyueApplication) menuAdapterContext.getContext().getApplicationContext()).removeBadgeUpdateRefreshable(
                    old.badgeRefresher, old.dataType == MenuAdapterViewHolderDataType.CHATTING
                            ? BadgeRequestFactory.Type.chat : BadgeRequestFactory.Type.contrib);
        }

        convertView = createView(clipMeta);

        MenuAdapterViewHolder viewHolder = (MenuAdapterViewHolder) convertView.getTag();

        // The setters fill the holder's views; text is laid out with the item size, while picture
        // and background read the context's resource id tables and both receive the
        // force-default-image flag.
        TextSetter
                .set(viewHolder, clipMeta, menuAdapterContext.getItemSize(), menuAdapterContext.getContext()
                        .getResources());

        PictureSetter.set(viewHolder, clipMeta, menuAdapterContext.getImgResIds(), menuAdapterContext.getImageFetcher(),
                menuAdapterContext.getImgSize(), menuAdapterContext.isForceDefaultImg());

        BackgroundSetter.set(viewHolder, clipMeta, menuAdapterContext.getBgResIds(),
                menuAdapterContext.isForceDefaultImg());

        // Height is applied after filling, so every cell ends up with the context's item height
        // whatever the layout file declares.
        setHeight(convertView);

        // A new listener is built for every view and captures this adapter and the position of
        // this cell.
        convertView.setOnClickListener(new ViewItemListener(menuAdapterContext.getMenuAction(), this, position,
                menuAdapterContext.getContext()));

        ImageWorker.hasRecycledImageViewChilds(convertView);

        return convertView;
    }

    /**
     * A view inflated with no parent has no layout params, so it gets AbsListView params with
     * width and height from the item size; otherwise only the height is overwritten and the
     * existing width is kept.
     */
    protected void setHeight(View convertView) {
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(menuAdapterContext.getItemSize().getWidth(),
                    menuAdapterContext.getItemSize().getHeight()));
        } else {
            convertView.getLayoutParams().height = menuAdapterContext.getItemSize().getHeight();
        }
    }

    /**
     * Builds a new view and holder for one item; the layout id comes from the data type derived
     * from the column type together with the show type.
     */
    private View createView(ClipMeta clipMeta) {

        MenuAdapterViewHolder viewHolder = new MenuAdapterViewHolder();

        viewHolder.dataType = MenuAdapterViewHolderDataType.getTypeByMeta(clipMeta.getColumnType());

        int resId = ResIdGetter.get(viewHolder.dataType, clipMeta.getShowType(), menuAdapterContext.getResIds());

        // Inflating with a null parent drops the root's layout params, which setHeight then
        // supplies.
        View convertView = menuAdapterContext.getInflater().inflate(resId, null);

        // Every layout is expected to contain this image view, since resizeImg and
        // initBadgeRefresher both use it.
        viewHolder.img = (ImageView) convertView.findViewById(R.id.nav_grid_item_img);

        resizeImg(viewHolder.img, menuAdapterContext.getImgSize());

        viewHolder.clipNameView = (TextView) convertView.findViewById(R.id.nav_grid_clip_name);
        viewHolder.clipDescView = (TextView) convertView.findViewById(R.id.nav_grid_clip_desc);

        // A layout without nav_grid_item falls back to the inflated root, and one without
        // nav_text_root falls back to the name view.
        viewHolder.root = convertView.findViewById(R.id.nav_grid_item);
        if (viewHolder.root == null) {
            viewHolder.root = convertView;
        }

        viewHolder.textRoot = convertView.findViewById(R.id.nav_text_root);
        if (viewHolder.textRoot == null) {
            viewHolder.textRoot = viewHolder.clipNameView;
        }

        viewHolder.clipMeta = clipMeta;

        convertView.setTag(viewHolder);
        ZhiyueApplication application = ((ZhiyueApplication) menuAdapterContext.getContext().getApplicationContext());

        // Only CHATTING and DISCUSS items register a badge refresher with the application. It is
        // kept in the holder, so getView unregisters it when the view is replaced.
        if (viewHolder.dataType == MenuAdapterViewHolderDataType.CHATTING) {
            viewHolder.badgeRefresher = initBadgeRefresher(viewHolder);
            application.addBadgeUpdateRefreshable(viewHolder.badgeRefresher, BadgeRequestFactory.Type.chat);
        }

        if (viewHolder.dataType == MenuAdapterViewHolderDataType.DISCUSS) {
            viewHolder.badgeRefresher = initBadgeRefresher(viewHolder);
            application.addBadgeUpdateRefreshable(viewHolder.badgeRefresher, BadgeRequestFactory.Type.contrib);
        }

        return convertView;
    }

    /**
     * Called right after inflation to fit the image view to the context's image size; an
     * implementation may leave it unchanged.
     */
    protected abstract void resizeImg(ImageView img, ItemSize size);

    /**
     * Only called for CHATTING and DISCUSS items; implementations choose the text colour by
     * calling the two-argument version.
     */
    protected abstract BadgeRefresher initBadgeRefresher(MenuAdapterViewHolder viewHolder);

    /**
     * Builds a badge attached to the image's parent, starting at count 0, with a white background,
     * small font, and padding and margins from dimension resources; it starts hidden and is
     * returned wrapped in a BadgeRefresher.
     */
    protected BadgeRefresher initBadgeRefresher(MenuAdapterViewHolder viewHolder, int colorStringId) {

        BadgeView badge = ViewUtils.makeBadge(menuAdapterContext.getContext(), (View) viewHolder.img.getParent(),
                ViewUtils.badgeNumberBuilder(0), 0);
        badge.setBadgeBackgroundColor(0xffffffff);
        // colorStringId is the id of a string holding a colour literal that Color.parseColor can
        // read. A malformed value throws IllegalArgumentException.
        badge.setTextColor(Color.parseColor(menuAdapterContext.getContext().getResources()
                .getString(colorStringId)));
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuAdapterContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.font_size_small));
        badge.setPadding(
                menuAdapterContext.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.nav_grid_badge_padding_x),
                menuAdapterContext.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.nav_grid_badge_padding_y),
                menuAdapterContext.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.nav_grid_badge_padding_x),
                menuAdapterContext.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.nav_grid_badge_padding_y));
        badge.setBadgeMargin(menuAdapterContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.nav_grid_badge_margin), menuAdapterContext
                .getContext().getResources()
                .getDimensionPixelSize(R.dimen.nav_grid_badge_margin));
        badge.hide();
        return new BadgeRefresher(badge);
    }

    /**
     * One context object shared by every step of view building and by all adapters built from it.
     */
    protected final MenuAdapterContext menuAdapterContext;

}
