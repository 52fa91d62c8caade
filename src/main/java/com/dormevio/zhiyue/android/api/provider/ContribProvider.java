package com.dormevio.zhiyue.android.api.provider;

/** The community's lists: contributions by filter, the user's messages, the user's blocked users. */
public class ContribProvider {
    /**
     * ContribManagers puts these names into the request path as they are, for example
     * contribs/ESSENCE.
     */
    public enum ContribType {
        ACTIVE, ALL, ESSENCE, MYPOST, MYPARTAKE, ALL_MESSAGE, BLACK_LIST
    }
}
