package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

/**
 * Base of every screen; getActivity() lets inner classes and helpers reach the screen itself.
 */
public class FrameActivityBase extends Activity {

    /**
     * Returns this screen, so inner classes can reach it without an Outer.this qualifier.
     */
    public Activity getActivity() {
        return this;
    }
}
