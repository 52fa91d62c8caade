/*
 * Queries the app's column list from the model in the background, then hands the list or the
 * exception to a callback on the main thread. Set the callback before execute; setCallback returns
 * the loader so the two calls can be chained.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/** Loads the app's columns. */
public class AppClipsLoader extends AsyncTask<Void, Void, ClipMetaList> {
    public interface Callback {
        void handle(Exception ex, ClipMetaList clipMetaList);
    }

    private final ZhiyueModel zhiyueModel;
    private final ExcuteType excuteType;
    private final boolean isNav;
    private Callback callback;
    private Exception exception;

    public AppClipsLoader(ZhiyueModel zhiyueModel, ExcuteType excuteType, boolean isNav) {
        this.zhiyueModel = zhiyueModel;
        this.excuteType = excuteType;
        this.isNav = isNav;
    }

    public AppClipsLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected ClipMetaList doInBackground(Void... params) {
        try {
            return zhiyueModel.queryAppClips(excuteType, isNav);
        } catch (Exception e) {
            // The exception is kept in a field because doInBackground can only return the list.
            // The callback then gets it together with a null list.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClipMetaList result) {
        if (callback != null)
            callback.handle(exception, result);
    }
}
