/*
 * Shows the app's clips as a paged grid menu: a ViewPager whose pages each hold a GridView of
 * split menu items. The constructor reads the clip list from the application model, wraps it in a
 * ClipMetaPage and installs the inner pager adapter, so pages exist as soon as the controller is
 * built. Each page gets its own SplitMenuAdapter, built from a fresh MenuAdapterContext and that
 * page's position, while item and image sizes are computed once and shared by every page. When new
 * clips arrive through onDataSetChanged, the shared ClipMetaPage is updated in place and all pages
 * are rebuilt.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemImgCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

public class SplitMenuPapersController implements IDataSetChanger {

    private static final String TAG = "GridMenuPapersController";

    private final PapersAdapter papersAdapter;
    private final ZhiyueScopedImageFetcher imageFetcher;
    private final ViewPager viewPager;

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final IMenuAction menuAction;

    public SplitMenuPapersController(Activity menuActivity,
                                     ZhiyueScopedImageFetcher imageFetcher, ViewPager viewPager, IMenuAction menuAction) {
        // The context must be assigned before PapersAdapter is constructed below, because that
        // constructor reads this outer field to calculate item sizes.
        this.context = menuActivity;
        this.layoutInflater = menuActivity.getLayoutInflater();
        this.imageFetcher = imageFetcher;
        this.viewPager = viewPager;
        this.menuAction = menuAction;

        // The application context must be a ZhiyueApplication; any other type makes this cast
        // throw ClassCastException.
        ZhiyueApplication zhiyueApplication = (ZhiyueApplication) menuActivity
                .getApplicationContext();
        ClipMetaList appClips = zhiyueApplication.getZhiyueModel().getAppClips();
        this.papersAdapter = new PapersAdapter(appClips, layoutInflater);
        // Setting the adapter here lets the pager start instantiating pages right away, with no
        // separate start call.
        this.viewPager.setAdapter(papersAdapter);
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.viewPager.setOnPageChangeListener(listener);
    }

    /**
     * The clips are replaced before notifyDataSetChanged so getCount already reports the new page
     * count; because getItemPosition returns POSITION_NONE, the notify drops every existing page
     * and instantiates fresh grids, and the pager then scrolls smoothly back to the first page.
     */
    @Override
    public void onDataSetChanged(ClipMetaList appClips) {
        this.papersAdapter.setAppClips(appClips);
        this.papersAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(0, true);
    }

    /**
     * Pages are keyed by their root views, and one ClipMetaPage is held for the adapter's whole
     * life, with only its contents swapped.
     */
    private class PapersAdapter extends PagerAdapter {

        private final LayoutInflater inflater;
        private final ClipMetaPage appClips;
        private ItemSize itemSize;
        private ItemSize imgSize;

        public PapersAdapter(ClipMetaList appClips, LayoutInflater inflater) {
            this.inflater = inflater;
            this.appClips = new ClipMetaPage(appClips);
            // Sizes are computed once from the device context and reused for every page; imgSize
            // is derived from itemSize, so itemSize must be calculated first.
            this.itemSize = SplitItemCalculater.calculate(context);
            this.imgSize = SplitItemImgCalculater.calculate(itemSize);
        }

        public void setAppClips(ClipMetaList appClips) {
            this.appClips.setAppClips(appClips);
        }

        public int getCount() {
            // The count follows whatever list setAppClips last supplied to the shared
            // ClipMetaPage.
            return this.appClips.getPageCount();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached afterwards with addView, since the pager
            // container owns the page view.
            View rootView = inflater.inflate(R.layout.nav_split_grid_page, null);
            GridView clipGridView = (GridView) rootView.findViewById(R.id.nav_grid_page_grid);
            MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
            menuAdapterContext.setContext(context);
            menuAdapterContext.setMenuAction(menuAction);
            menuAdapterContext.setImageFetcher(imageFetcher);
            menuAdapterContext.setInflater(inflater);
            menuAdapterContext.setResIds(new ItemResIds(R.layout.nav_split_grid_item));
            menuAdapterContext.setImgResIds(SplitImgGetter.get());
            menuAdapterContext.setBgResIds(SplitBgGetter.get());
            menuAdapterContext.setItemSize(itemSize);
            menuAdapterContext.setImgSize(imgSize);
            menuAdapterContext.setForceDefaultImg(true);

            // The position tells SplitMenuAdapter which page of the shared appClips this grid
            // shows.
            clipGridView.setAdapter(new SplitMenuAdapter(menuAdapterContext, appClips, position));
            container.addView(rootView);

            ImageWorker.hasRecycledImageViewChilds(rootView);

            // The returned root view is also the page key compared in isViewFromObject and handed
            // back to destroyItem.
            return rootView;

        }

        public void destroyItem(ViewGroup container, int position, Object value) {
            // Image views inside the page are recycled before the page view leaves the container.
            ImageWorker.recycleImageViewChilds((View) value);
            container.removeView((View) value);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }
    }
}
