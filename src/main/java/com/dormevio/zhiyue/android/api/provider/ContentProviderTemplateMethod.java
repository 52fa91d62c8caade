package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueClient;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

/** A value the model keeps locally (what it last stored) and fetches from the server. */
public abstract class ContentProviderTemplateMethod<T> {
    private static final String TAG = "ContentProvider";
    public enum ExcuteType {
        /** the stored value, else fetch and store */
        LOCAL_FIRST,
        /** fetch and store, else the stored value */
        REMOTE_FIRST,
        /** fetch and store */
        REMOTE,
        /** fetch without storing */
        REMOTE_ONLY
    }

    /**
     * null until a value is stored or read from the file. Pages also sets this directly.
     */
    protected T local;
    private File file;

    protected abstract T queryRemote() throws Exception;

    /** Keeps what is stored in this JSON file too, so that it outlives the process, and starts from it. */
    public void keepIn(File file, Class<T> type) {
        this.file = file;
        try {
            // A missing file leaves local null. A file that cannot be read is logged and also
            // leaves it null.
            if (file.exists())
                local = ZhiyueClient.MAPPER.readValue(file, type);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    public T getLocal() {
        return local;
    }

    public void store(T value) {
        local = value;
        try {
            // Without keepIn the value lives in memory only. A failed write is logged, and the
            // value in memory is kept.
            if (file != null)
                ZhiyueClient.MAPPER.writeValue(file, value);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    public T query(ExcuteType type) throws Exception {
        switch (type) {
            case LOCAL_FIRST:
                // With nothing stored this falls through to fetch and store.
                if (local != null)
                    return local;
                break;
            case REMOTE_FIRST:
                try {
                    return fetchAndStore();
                } catch (Exception e) {
                    // The fetch failure is rethrown only when there is no stored value to fall
                    // back on.
                    if (local == null)
                        throw e;
                    return local;
                }
            case REMOTE_ONLY:
                return queryRemote();
        }
        // REMOTE, and LOCAL_FIRST with nothing stored, end here.
        return fetchAndStore();
    }

    private T fetchAndStore() throws Exception {
        T value = queryRemote();
        store(value);
        return value;
    }
}
