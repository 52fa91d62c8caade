/*
 * Blank tests: null, empty and whitespace-only strings count as blank, since trim removes the
 * whitespace.
 */
package com.dormevio.zhiyue.android.utils;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
