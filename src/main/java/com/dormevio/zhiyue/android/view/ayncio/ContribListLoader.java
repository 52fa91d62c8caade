/*
 * Loads contribution lists of one type on background tasks. load fetches the first page with the
 * given ExcuteType. loadMore passes null, so its task asks for the next page. The callback hears
 * onBegin before the query and handle after it, both on the main thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;

/** Loads the first or the next page of a type of contributions; the result is the whole list stored. */
public class ContribListLoader {
    public interface Callback {
        void onBegin();

        void handle(Exception e, ContribList result, boolean more);
    }

    private final ZhiyueModel zhiyueModel;

    public ContribListLoader(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    public void load(ContribType type, ExcuteType excuteType, Callback callback) {
        // Each call gets a new Task, since an AsyncTask instance can be executed only once.
        new Task(type, excuteType, callback).execute();
    }

    public void loadMore(ContribType type, Callback callback) {
        new Task(type, null, callback).execute();
    }

    private class Task extends AsyncTask<Void, Void, ContribList> {
        final ContribType type;
        /** null: the next page */
        final ExcuteType excuteType;
        final Callback callback;
        /**
         * Set only by the background step on failure; because each task is used once, it never
         * carries over between loads.
         */
        Exception exception;

        Task(ContribType type, ExcuteType excuteType, Callback callback) {
            this.type = type;
            this.excuteType = excuteType;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onBegin();
        }

        @Override
        protected ContribList doInBackground(Void... params) {
            try {
                if (excuteType == null)
                    return zhiyueModel.getContribManagers().queryMoreContribList(type);
                return zhiyueModel.getContribManagers().queryContribList(type, excuteType);
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ContribList result) {
            // more is true exactly for loadMore calls. On failure the result is null and the
            // exception is set, so a failed loadMore gives (e, null, true).
            callback.handle(exception, result, excuteType == null);
        }
    }
}
