package com.dormevio.zhiyue.android.view.activity.main;

/**
 * A header part that shows whether the screen is loading.
 */
public interface IFrameLoadingView {

    /**
     * Called as loading starts; onEndLoading is its counterpart when loading stops.
     */
    void onBeginLoading();

    void onEndLoading();
}
