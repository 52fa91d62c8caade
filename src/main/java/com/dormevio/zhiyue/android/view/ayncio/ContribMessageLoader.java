/*
 * Loads contribution messages in one background task driven by the constructor's flags. It reports
 * onBeginLoad before the query and handle with a Result after it, both on the main thread. With
 * append set, the next page is fetched and excuteType is ignored; otherwise the first page is
 * fetched with excuteType.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;

import java.util.List;

/** Loads the contribution messages: the first page, or (append) the next page from the server. */
public class ContribMessageLoader extends AsyncTask<Void, Void, ContribMessageLoader.Result> {
    public interface Callback {
        void onBeginLoad();

        void handle(Result result);
    }

    public static class Result {
        public Exception e;
        /** every message stored after the load */
        public List<ContribMessageBvo> contribMessageBvos;
    }

    private final ExcuteType excuteType;
    private final boolean append;
    private final ContribManagers contribManagers;
    /**
     * The callback is called without a check in both hooks, so it must not be null. Create a new
     * loader for each load, because an AsyncTask runs once.
     */
    private final Callback callback;

    public ContribMessageLoader(ExcuteType excuteType, boolean append, ContribManagers contribManagers,
                                Callback callback) {
        this.excuteType = excuteType;
        this.append = append;
        this.contribManagers = contribManagers;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onBeginLoad();
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            result.contribMessageBvos = append ? contribManagers.queryMoreContribMessage()
                    : contribManagers.queryContribMessage(excuteType);
        } catch (Exception e) {
            // On failure contribMessageBvos stays null and e is set, so handle should test e
            // before using the list.
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        callback.handle(result);
    }
}
