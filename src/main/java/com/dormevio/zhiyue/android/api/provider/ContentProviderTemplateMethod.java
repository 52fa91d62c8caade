package com.dormevio.zhiyue.android.api.provider;

/** A value the model keeps locally (what it last stored) and fetches from the server. */
public abstract class ContentProviderTemplateMethod<T> {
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

    protected T local;

    protected abstract T queryRemote() throws Exception;

    public T getLocal() {
        return local;
    }

    public void store(T value) {
        local = value;
    }

    public T query(ExcuteType type) throws Exception {
        switch (type) {
            case LOCAL_FIRST:
                if (local != null)
                    return local;
                break;
            case REMOTE_FIRST:
                try {
                    return fetchAndStore();
                } catch (Exception e) {
                    if (local == null)
                        throw e;
                    return local;
                }
            case REMOTE_ONLY:
                return queryRemote();
        }
        return fetchAndStore();
    }

    private T fetchAndStore() throws Exception {
        T value = queryRemote();
        store(value);
        return value;
    }
}
