package com.dormevio.zhiyue.android.view.navigation.utils;

/**
 * Told to show the current user again.
 */
public interface IUserInfo {

    /**
     * Takes no data, so implementations read the current user themselves.
     */
    void setUserInfo();
}
