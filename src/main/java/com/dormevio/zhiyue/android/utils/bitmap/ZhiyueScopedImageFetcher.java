/*
 * loadImage checks a 4 MB memory cache keyed by image id and size. On a miss it records the key
 * the view wants and downloads the image in a background task. The finished task caches the bitmap
 * and sets it only if the view still wants that key and tasks were not told to exit early.
 * setExitTasksEarly and flushCache let the owning screen pause work and free memory.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the server's images by id into ImageViews off the main thread, keeping them in a memory
 * cache. One per screen (ZhiyueApplication.createScopedImageFetcher).
 */
public class ZhiyueScopedImageFetcher {
    private static final String TAG = "ZhiyueScopedImageFetcher";

    /**
     * The limit counts bytes through sizeOf: 4 * 1024 * 1024 is 4 MiB, about one 1024 x 1024
     * ARGB_8888 bitmap.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the image each view waits for, so a late download never overwrites a newer request
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private boolean exitTasksEarly;

    public void loadImage(String imageId, ImageView imageView) {
        loadImage(imageId, 0, 0, imageView);
    }

    public void loadImage(final String imageId, final int width, final int height, final ImageView imageView) {
        // The size is part of the key, so image "42" at 0x0 and at 100x100 is cached twice, as
        // "42_0x0" and "42_100x100".
        final String key = imageId + "_" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            // A cache hit drops any older pending request, so its late download cannot replace
            // this image.
            pending.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        pending.put(imageView, key);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (exitTasksEarly)
                    return null;
                try {
                    // The URL comes from the id alone; width and height only scale the decoded
                    // bitmap locally.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ZhiyueUrl.genImageUrl(imageId))
                            .openConnection();
                    InputStream input = conn.getInputStream();
                    try {
                        Bitmap b = ImageResizer.decodeStream(input);
                        if (b != null && width > 0 && height > 0)
                            b = Bitmap.createScaledBitmap(b, width, height, true);
                        return b;
                    } finally {
                        input.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null)
                    return;
                // Cached even when exiting early or when the view has moved on, so the next
                // request for this key hits the cache.
                cache.put(key, result);
                if (!exitTasksEarly && key.equals(pending.get(imageView))) {
                    pending.remove(imageView);
                    imageView.setImageBitmap(result);
                }
            }
        }.execute();
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    /** Frees the cached bitmaps (the screen went to the background). */
    public void flushCache() {
        cache.evictAll();
    }
}
