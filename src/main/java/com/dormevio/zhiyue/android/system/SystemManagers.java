/*
 * Small helpers over a Context for an app audio folder and screen sizes.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

public class SystemManagers {
    private final Context context;

    public SystemManagers(Context context) {
        this.context = context;
    }

    public File getAppAudioDir() {
        File dir = new File(context.getFilesDir(), "audio");
        // Creates the folder on first use; the result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /** Screen height less the status bar. */
    public int getUserFrameHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimension, and then nothing is subtracted; for
        // example, a screen 1920 px tall with a 72 px bar gives 1848.
        return getDisplayMetrics().heightPixels - (id > 0 ? getDimensionPixelSize(context, id) : 0);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
