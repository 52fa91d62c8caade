/*
 * Binds one GridView of clip menu items to a SingleMenuAdapter built from the caller's layout,
 * image resources and item size. Later clip lists are pushed into that same adapter through
 * onDataSetChanged.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.adapter.SingleMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

public class VerticalMenuPaperController implements IDataSetChanger {

    /**
     * Created once in the constructor and kept so later clip lists can be passed to it through
     * resetData.
     */
    private final SingleMenuAdapter adapter;

    public VerticalMenuPaperController(Context context, IMenuAction menuAction, ZhiyueScopedImageFetcher imageFetcher,
                                       ClipMetaList appClips, LayoutInflater inflater, ItemResIds resIds, ItemSize itemSize, ItemImgResIds imgResIds,
                                       GridView listView) {
        MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
        menuAdapterContext.setContext(context);
        menuAdapterContext.setMenuAction(menuAction);
        menuAdapterContext.setImageFetcher(imageFetcher);
        menuAdapterContext.setInflater(inflater);
        menuAdapterContext.setResIds(resIds);
        menuAdapterContext.setImgResIds(imgResIds);
        // No background resources are supplied for this menu, while the split grid sets them from
        // SplitBgGetter.
        menuAdapterContext.setBgResIds(null);
        menuAdapterContext.setItemSize(itemSize);
        // Images get the same size as the whole item; no separate image size is calculated here.
        menuAdapterContext.setImgSize(itemSize);
        menuAdapterContext.setForceDefaultImg(true);
        adapter = new SingleMenuAdapter(menuAdapterContext, appClips);

        listView.setAdapter(adapter);
    }

    @Override
    public void onDataSetChanged(ClipMetaList appClips) {
        // The existing adapter is updated in place rather than replaced, so the GridView keeps the
        // adapter set in the constructor.
        adapter.resetData(appClips);
    }
}
