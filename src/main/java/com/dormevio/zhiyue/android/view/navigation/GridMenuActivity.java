/*
 * Builds the grid navigation page from R.layout.nav_grid through onAbstractCreate. A ViewPager
 * controller shows the column pages, and a footer controller shows the user and the page number.
 * Page changes reach the footer through PageChangeListener. Both controllers are registered for
 * column list changes, and the footer is also registered for user info updates.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.controller.GridMenuFooterViewController;
import com.dormevio.zhiyue.android.view.navigation.controller.GridMenuPapersController;
import com.dormevio.zhiyue.android.view.utils.listener.page.PageChangeListener;

/**
 * Navigation page laid out as paged grids over the default background image.
 */
public class GridMenuActivity extends AbstractMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onAbstractCreate(savedInstanceState, R.layout.nav_grid);
    }

    @Override
    protected void initViewController() {
        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        GridMenuFooterViewController footerController = new GridMenuFooterViewController(this, footer, application,
                menuAction, scopedImageFetcher);

        ViewPager paper = (ViewPager) findViewById(R.id.nav_grid_pager);
        GridMenuPapersController paperController = new GridMenuPapersController(this, scopedImageFetcher, paper,
                menuAction);
        // The footer controller implements SetCurrentPage, so on each page selection it gets the
        // 1-based page number.
        paperController.setOnPageChangeListener(new PageChangeListener(footerController));

        addUserInfo(footerController);
        addChanger(paperController);
        addChanger(footerController);
    }
}
