/*
 * Runs two ZhiyueModel queries on a background thread and reports back on the main thread.
 * doInBackground queries the user first and then the app info, both with LOCAL_FIRST. Any
 * exception is logged and becomes false, which onPostExecute then ignores.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.utils.Log;

/** Loads the user and the app info; the callback runs only when both came. */
public class VendorQueryTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "VendorQueryTask";

    public interface Callback {
        void success();
    }

    private final ZhiyueApplication application;
    private Callback callback;

    public VendorQueryTask(ZhiyueApplication application) {
        this.application = application;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            application.getZhiyueModel().queryUser(ExcuteType.LOCAL_FIRST);
            application.getZhiyueModel().queryAppInfo(ExcuteType.LOCAL_FIRST);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The callback field is read only here, so setCallback works at any time before the
        // background work ends. With no callback set, or after a failure, nothing is told.
        if (success && callback != null)
            callback.success();
    }
}
