package com.dormevio.zhiyue.android.view.navigation.model.setter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.model.MenuAdapterViewHolderDataType;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

public class PictureSetter {

    /**
     * The column's own image is loaded when it has one, except that forceDefaultImg keeps the
     * built-in images of the system column types; otherwise the built-in image of the type shows.
     */
    public static void set(MenuAdapterViewHolder holder, ClipMeta clip, ItemImgResIds imgResIds,
            ZhiyueScopedImageFetcher imageFetcher, ItemSize imgSize, boolean forceDefaultImg) {
        // A USER_DEFINE column uses its own image whenever it has one, even with forceDefaultImg.
        // A blank url falls back to the built-in image.
        if (StringUtils.isNotBlank(clip.getImg())
                && (!forceDefaultImg || holder.dataType == MenuAdapterViewHolderDataType.USER_DEFINE)) {
            // Loaded at imgSize, for example the 200 x 200 square from SplitItemImgCalculater.
            imageFetcher.loadImage(clip.getImg(), imgSize.getWidth(), imgSize.getHeight(), holder.img);
        } else {
            // Also replaces whatever picture a recycled item view still held.
            holder.img.setImageResource(imgResIds.get(holder.dataType));
        }
    }
}
