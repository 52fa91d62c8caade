/*
 * Clears the unread count of one message type through the model on a background thread. Then, on
 * the main thread, it hands the returned counts to the application's badges.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.MessageCount;
import com.dormevio.zhiyue.android.utils.Log;

/** Clears a type of unread messages on the server, then updates the badges with the counts left. */
public class CombineMessageUpdater {
    private static final String TAG = "CombineMessageUpdater";

    public static void clearCount(final MessageCount.Type type, final ZhiyueApplication application, Context context) {
        new AsyncTask<Void, Void, MessageCount>() {
            @Override
            protected MessageCount doInBackground(Void... params) {
                try {
                    return application.getZhiyueModel().clearMessageCount(type);
                } catch (Exception e) {
                    Log.e(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MessageCount counts) {
                // onPostExecute runs on the main thread after the clear has finished.
                if (counts != null)
                    application.updateBadges(counts);
            }
        }.execute();
    }
}
