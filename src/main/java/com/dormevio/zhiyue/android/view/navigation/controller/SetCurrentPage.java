package com.dormevio.zhiyue.android.view.navigation.controller;

/**
 * Told the 1-based page the menu shows.
 */
public interface SetCurrentPage {

    /**
     * page starts at 1: PageChangeListener passes the pager position plus 1.
     */
    void setCurrentPage(int page);
}
