/*
 * Feeds the grid navigation ViewPager. Each page is a newly inflated GridView whose
 * GridMenuAdapter shows one page of the model's clips, split by a shared ClipMetaPage. A single
 * MenuAdapterContext, built once from the calculated grid item size, is passed to every page's
 * adapter. On a data change the clips are swapped and every page is rebuilt, because
 * getItemPosition reports POSITION_NONE. The pager then scrolls back to the first page.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.adapter.GridMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.GridCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.GridBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.GridImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

public class GridMenuPapersController implements IDataSetChanger {

    static final String TAG = "GridMenuPapersController";

    public GridMenuPapersController(Activity activity, ZhiyueScopedImageFetcher imageFetcher, ViewPager viewPager,
            IMenuAction menuAction) {
        this.context = activity;
        this.layoutInflater = activity.getLayoutInflater();
        this.imageFetcher = imageFetcher;

        this.viewPager = viewPager;
        this.menuAction = menuAction;

        ZhiyueApplication application = (ZhiyueApplication) activity.getApplicationContext();
        ClipMetaList appClips = application.getZhiyueModel().getAppClips();
        // The clips are read once here; later changes arrive through onDataSetChanged.
        papersAdapter = new PapersAdapter(appClips, layoutInflater);
        displayMetrics = application.getDisplayMetrics();

        this.viewPager.setAdapter(papersAdapter);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // ViewPager keeps only one listener through this method, so a second call replaces the
        // first.
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    /** 分页适配器 */
    private class PapersAdapter extends PagerAdapter {
        public PapersAdapter(ClipMetaList appClips, LayoutInflater inflater) {
            this.inflater = inflater;
            this.appClips = new ClipMetaPage(appClips);

            // One size computed from the context serves as both item size and image size on every
            // page.
            ItemSize gridItemSize = GridCalculater.calculate(context);
            menuAdapterContext = new MenuAdapterContext();
            menuAdapterContext.setContext(context);
            menuAdapterContext.setMenuAction(menuAction);
            menuAdapterContext.setImageFetcher(imageFetcher);
            menuAdapterContext.setInflater(inflater);
            menuAdapterContext.setResIds(new ItemResIds(R.layout.nav_grid_item, R.layout.nav_grid_item_sp));
            menuAdapterContext.setImgResIds(GridImgGetter.get());
            menuAdapterContext.setBgResIds(GridBgGetter.get());
            menuAdapterContext.setItemSize(gridItemSize);
            menuAdapterContext.setImgSize(gridItemSize);
            menuAdapterContext.setForceDefaultImg(false);
        }

        /**
         * The ClipMetaPage is shared by all page adapters, so swapping the list here changes what
         * every GridMenuAdapter reads.
         */
        public void setAppClips(ClipMetaList appClips) {
            this.appClips.setAppClips(appClips);
        }

        @Override
        public int getCount() {
            return appClips.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call inflates a new page layout; nothing is reused between instantiateItem
            // calls.
            View rootView = inflater.inflate(R.layout.nav_grid_page, null);
            GridView clipGridView = (GridView) rootView.findViewById(R.id.nav_grid_page_grid);
            clipGridView.setAdapter(new GridMenuAdapter(menuAdapterContext, appClips, position));
            container.addView(rootView);

            ImageWorker.hasRecycledImageViewChilds(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Image children are recycled before the page is detached from the pager.
            ImageWorker.recycleImageViewChilds((View) view);
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the root view itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a new
            // clip list always shows.
            return POSITION_NONE;
        }

        private final LayoutInflater inflater;
        private final ClipMetaPage appClips;
        private final MenuAdapterContext menuAdapterContext;
    }

    @Override
    public void onDataSetChanged(ClipMetaList appClips) {
        // The page source must change before the notification, because getCount and the rebuilt
        // pages read it.
        papersAdapter.setAppClips(appClips);
        papersAdapter.notifyDataSetChanged();
        // Smoothly scrolls back to the first page, matching the footer's reset to page 1.
        viewPager.setCurrentItem(0, true);
    }

    final PapersAdapter papersAdapter;
    final ViewPager viewPager;
    final LayoutInflater layoutInflater;
    final ZhiyueScopedImageFetcher imageFetcher;
    final IMenuAction menuAction;
    final DisplayMetrics displayMetrics;
    final Context context;
}
