/*
 * Adapts one page of a ClipMetaPage for a menu page. Position counts from 0 within the page, and
 * the ClipMetaPage turns it into a list index. Each adapter keeps its own pageIndex over the
 * shared object, so replacing the list through setAppClips changes what every such adapter
 * reports.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

/**
 * Shows one page of the shared ClipMetaPage.
 */
public abstract class PageMenuAdapter extends AbstractMenuAdapter {

    private final ClipMetaPage appClips;
    private final int pageIndex;

    protected PageMenuAdapter(MenuAdapterContext menuAdapterContext, ClipMetaPage appClips, int pageIndex) {
        super(menuAdapterContext);
        this.appClips = appClips;
        this.pageIndex = pageIndex;
    }

    @Override
    public ClipMeta getClipMeta(int position) {
        return appClips.get(pageIndex, position);
    }

    @Override
    public int getCount() {
        return appClips.getCount(pageIndex);
    }

    @Override
    public Object getItem(int position) {
        return getClipMeta(position);
    }
}
