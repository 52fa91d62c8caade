/*
 * Adapts ViewPager page events to SetCurrentPage, adding one because the pager's positions start
 * at 0. For example, selecting position 2 reports page 3.
 */
package com.dormevio.zhiyue.android.view.utils.listener.page;

import android.support.v4.view.ViewPager;

import com.dormevio.zhiyue.android.view.navigation.controller.SetCurrentPage;

/**
 * Tells the footer the 1-based page the pager turned to.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final SetCurrentPage setCurrentPage;

    public PageChangeListener(SetCurrentPage setCurrentPage) {
        this.setCurrentPage = setCurrentPage;
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPage.setCurrentPage(position + 1);
    }

    /**
     * Scroll progress and scroll state are not needed for the page number, so these callbacks do
     * nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
