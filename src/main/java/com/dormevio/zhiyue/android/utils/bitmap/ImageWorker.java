package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageWorker {

    /**
     * Detaches the images of every ImageView under view. The bitmaps stay usable: the fetchers'
     * caches share them between views.
     */
    public static void recycleImageViewChilds(View view) {
        // Clearing the drawable only detaches it; the bitmap itself is not recycled here.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses through nested groups, so the whole subtree is cleared.
            for (int i = 0; i < group.getChildCount(); i++)
                recycleImageViewChilds(group.getChildAt(i));
        }
    }

    /** Whether an ImageView under view still shows a recycled bitmap. */
    public static boolean hasRecycledImageViewChilds(View view) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            // Only a BitmapDrawable can be checked. Any other drawable, or one with a null bitmap,
            // counts as not recycled.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                    && ((BitmapDrawable) d).getBitmap().isRecycled();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Stops at the first recycled image found.
            for (int i = 0; i < group.getChildCount(); i++)
                if (hasRecycledImageViewChilds(group.getChildAt(i)))
                    return true;
        }
        return false;
    }
}
