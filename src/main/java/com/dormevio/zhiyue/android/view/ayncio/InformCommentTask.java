/*
 * Sends a report for an id of a given type through the model in the background. It passes the
 * model's return value to an optional callback on the main thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

/** Reports a comment (or article, by type) to the server; the result is 0 when reported, -1 on failure. */
public class InformCommentTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "InformCommentTask";

    public interface Callbak {
        void handle(Integer result);
    }

    private final String id;
    private final int type;
    private final ZhiyueModel zhiyueModel;
    private Callbak callbak;

    public InformCommentTask(Context context, String id, int type, ZhiyueModel zhiyueModel) {
        this.id = id;
        this.type = type;
        this.zhiyueModel = zhiyueModel;
    }

    public InformCommentTask setCallbak(Callbak callbak) {
        this.callbak = callbak;
        return this;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            return zhiyueModel.inform(id, type);
        } catch (Exception e) {
            Log.e(TAG, e);
            // Any exception is logged and reported as -1, so the callback sees a failure code
            // instead of an exception.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a callback, the result is dropped.
        if (callbak != null)
            callbak.handle(result);
    }
}
