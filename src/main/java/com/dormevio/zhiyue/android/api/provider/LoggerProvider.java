package com.dormevio.zhiyue.android.api.provider;

/** What the app logs to the server. */
public class LoggerProvider {
    /**
     * log() sends these lower-case names as they are, in the type and action fields.
     */
    public enum Type {
        column
    }

    public enum Action {
        enter, exit
    }
}
