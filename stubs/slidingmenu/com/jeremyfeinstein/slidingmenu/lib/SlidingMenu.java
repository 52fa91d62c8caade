package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which is not served: it takes the activity's content into
 * a frame and shows the menu view over it on a rightward swipe (hides it on a leftward one), unless
 * sliding is switched off.
 */
public class SlidingMenu extends FrameLayout {

    private View menu;
    private boolean slidingEnabled = true;
    private float downX;

    public SlidingMenu(Activity activity) {
        super(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        content.addView(this);
    }

    public void setMenu(View menu) {
        this.menu = menu;
        menu.setVisibility(View.GONE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void toggle() {
        // Shows or hides the menu at once with no slide animation, unlike the SlidingMenu library,
        // whose toggle animates.
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && slidingEnabled
                && Math.abs(ev.getX() - downX) > getWidth() / 4
                && (ev.getX() > downX) != (menu.getVisibility() == View.VISIBLE)) {
            toggle();
            return true;
        }
        return false;
    }

    // Touches that no child takes still make a swipe
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev);
        return true;
    }
}
