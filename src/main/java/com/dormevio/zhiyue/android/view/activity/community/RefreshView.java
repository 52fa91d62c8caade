/*
 * Swaps a refresh button with the progress view that stands in for it during a load, so that
 * exactly one of the two is visible after either setter. Clicks are attached to the button only.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.view.View;

/**
 * A refresh button and the progress view shown in its place while loading.
 */
public class RefreshView {
    final View refresh;
    final View refreshing;

    public RefreshView(View refresh, View refreshing) {
        this.refresh = refresh;
        this.refreshing = refreshing;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    public void setRefreshing() {
        refresh.setVisibility(View.GONE);
        refreshing.setVisibility(View.VISIBLE);
    }

    public void setNotRefreshing() {
        refreshing.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
    }
}
