/*
 * Puts a count over the top-right corner of another view by placing itself in a FrameLayout that
 * holds the target. The constructor does all the reparenting. After that, the show, hide, colour
 * and margin calls change only this view or its layout params.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count shown at the top right corner over its target view. A FrameLayout target holds the badge
 * itself; any other target is wrapped in a FrameLayout in its place.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        // TOP|RIGHT gravity pins the badge to the frame's corner. Margins set later through
        // setBadgeMargin push it inward from that corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        FrameLayout frame;
        if (target instanceof FrameLayout) {
            frame = (FrameLayout) target;
        } else {
            // A target that is not a FrameLayout must already have a ViewGroup parent. The new
            // frame takes the target's index and layout params, so the surrounding layout keeps
            // its place for it. The target then fills the frame.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(context);
            parent.addView(frame, index, targetLp);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(this, lp);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // The radius is 8 dp converted to pixels; for example, a density of 2.0 gives 16 px.
        bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(bg);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        // The cast holds because the constructor added this view to its frame with FrameLayout
        // params. Calling setLayoutParams again makes the new margins take effect in layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = horizontal;
        lp.topMargin = vertical;
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the frame.
        setVisibility(View.GONE);
    }
}
