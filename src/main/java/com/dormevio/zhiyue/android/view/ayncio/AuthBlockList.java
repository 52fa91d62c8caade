/*
 * Runs blocked-user queries on background tasks that report to a QueryCallback. beginQuery is
 * called on the main thread before the query, then handle receives a QueryResult holding either
 * the users or the exception. A given ExcuteType loads the first page; a null type asks the
 * contrib managers for the next page.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;

import java.util.List;

/** Loads the users the current user has blocked: the first page, or the next one appended. */
public class AuthBlockList {
    public interface QueryCallback {
        void beginQuery();

        void handle(QueryResult result);
    }

    public static class QueryResult {
        public Exception e;
        /** every blocked user stored after the query */
        public List<BlockedUser> users;
    }

    private final ZhiyueModel zhiyueModel;

    public AuthBlockList(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    public void queryNewBlockedUsers(ExcuteType excuteType, QueryCallback callback) {
        // Each call builds a fresh Task, because an AsyncTask can run only once.
        new Task(excuteType, callback).execute();
    }

    public void queryMoreBlockedUsers(QueryCallback callback) {
        new Task(null, callback).execute();
    }

    private class Task extends AsyncTask<Void, Void, QueryResult> {
        /** null: the next page */
        final ExcuteType excuteType;
        final QueryCallback callback;

        Task(ExcuteType excuteType, QueryCallback callback) {
            this.excuteType = excuteType;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            // The callback must not be null; it is called without a check both here and in
            // onPostExecute.
            callback.beginQuery();
        }

        @Override
        protected QueryResult doInBackground(Void... params) {
            QueryResult result = new QueryResult();
            try {
                result.users = excuteType == null ? zhiyueModel.getContribManagers().queryMoreBlockedUser()
                        : zhiyueModel.getContribManagers().queryBlockedUser(excuteType);
            } catch (Exception e) {
                // A failure leaves users null and sets e, so handle should test e first.
                result.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult result) {
            callback.handle(result);
        }
    }
}
