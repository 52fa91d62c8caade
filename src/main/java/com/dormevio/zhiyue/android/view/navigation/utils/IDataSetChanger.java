package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Told when the app's column list changes.
 */
public interface IDataSetChanger {

    /**
     * ClipMetaPage treats a null list as having no pages.
     */
    void onDataSetChanged(ClipMetaList appClips);
}
