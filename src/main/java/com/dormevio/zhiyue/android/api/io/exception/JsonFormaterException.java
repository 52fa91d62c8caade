package com.dormevio.zhiyue.android.api.io.exception;

/** The JSON mapper could not read or write a value. */
public class JsonFormaterException extends Exception {
    public JsonFormaterException(Throwable cause) {
        // The message is taken from the cause, so a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }
}
