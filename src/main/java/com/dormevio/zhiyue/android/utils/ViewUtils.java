/*
 * View helpers for showing or hiding the soft keyboard, building a badge over a view, and
 * formatting a badge count.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dormevio.zhiyue.android.view.widget.BadgeView;

public class ViewUtils {

    public static void hideSoftInputMode(View view, Context context, boolean hide) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only the view's window token; showing asks for input into the view itself.
        if (hide)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        else
            imm.showSoftInput(view, 0);
    }

    /** A badge over target showing text, with the given visibility (View.VISIBLE, GONE...). */
    public static BadgeView makeBadge(Context context, View target, String text, int visibility) {
        BadgeView badge = new BadgeView(context, target);
        badge.setText(text);
        badge.setVisibility(visibility);
        return badge;
    }

    public static String badgeNumberBuilder(int count) {
        // Plain decimal with no cap: 120 gives "120".
        return String.valueOf(count);
    }
}
