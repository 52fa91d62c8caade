package com.dormevio.zhiyue.android.api.io.net;

/** The server's addresses; the root comes from the setting server_root (set by ZhiyueModel). */
public class ZhiyueUrl {
    static String root;

    public static void setRoot(String serverRoot) {
        // A trailing slash is guaranteed, so a root "x" joined with "user" gives "x/user". root
        // stays null until this is called.
        root = serverRoot.endsWith("/") ? serverRoot : serverRoot + "/";
    }

    public static String genUrl(String path) {
        return root + path;
    }

    public static String genAppColumnUrl(String clipId) {
        return root + "column/" + clipId;
    }

    public static String genImageUrl(String imageId) {
        return root + "images/" + imageId;
    }
}
