/*
 * Maps a page index and a slot on that page onto the flat column list.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Splits the column list into pages of 3 rows x 2 columns; a null list has no page.
 */
public class ClipMetaPage {

    static final int PAGE_SIZE = 6;

    private ClipMetaList appClips;

    public ClipMetaPage(ClipMetaList appClips) {
        this.appClips = appClips;
    }

    public void setAppClips(ClipMetaList appClips) {
        this.appClips = appClips;
    }

    public int getPageCount() {
        // Ceiling division: 13 columns give (13+5)/6 = 3 pages, 12 give 2, and an empty list gives
        // 0.
        return appClips == null ? 0 : (appClips.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public int getCount(int pageIndex) {
        if (appClips == null)
            return 0;
        // The result is clamped to 0..6. With 13 columns, page 2 has min(6, 13-12) = 1 item, and
        // page 3 gets max(0, -5) = 0.
        return Math.max(0, Math.min(PAGE_SIZE, appClips.size() - pageIndex * PAGE_SIZE));
    }

    public ClipMeta get(int pageIndex, int position) {
        // Expects position below getCount(pageIndex); for example, page 1 slot 2 reads list index
        // 8.
        return appClips.get(pageIndex * PAGE_SIZE + position);
    }
}
