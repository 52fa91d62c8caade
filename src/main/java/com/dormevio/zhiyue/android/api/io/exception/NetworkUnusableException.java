package com.dormevio.zhiyue.android.api.io.exception;

/** The server could not be reached. */
public class NetworkUnusableException extends Exception {
    public NetworkUnusableException(Throwable cause) {
        // The message is taken from the cause, so a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }
}
