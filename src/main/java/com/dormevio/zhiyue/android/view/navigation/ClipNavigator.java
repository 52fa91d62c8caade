package com.dormevio.zhiyue.android.view.navigation;

/**
 * Opens a column by its id.
 */
public interface ClipNavigator {

    /**
     * Takes the id itself, unlike IMenuAction.gotoClip, which finds the column through the view.
     */
    void gotoClip(long clipId);
}
