/*
 * Reads the app resource with LOCAL_FIRST in the background. On the main thread it gives the
 * navigation title image id to the callback, together with any exception.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;

/** Loads the app resource and gives its navigation title image id (null on failure). */
public class SplitImgLoader extends AsyncTask<Void, Void, String> {
    public interface Callback {
        void handle(Exception e, String imageId);
    }

    private final ZhiyueApplication application;
    private Callback callback;
    private Exception exception;

    public SplitImgLoader(ZhiyueApplication application) {
        this.application = application;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            AppResource appResource = application.getZhiyueModel().queryAppResource(ExcuteType.LOCAL_FIRST);
            // If the query returns null, this call throws a NullPointerException, which the catch
            // turns into a null id with the exception set.
            return appResource.getNaviTitleImg();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String imageId) {
        // setCallback returns nothing, so call it on its own line before execute.
        if (callback != null)
            callback.handle(exception, imageId);
    }
}
