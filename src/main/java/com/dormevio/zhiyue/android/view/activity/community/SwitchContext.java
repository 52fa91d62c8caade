package com.dormevio.zhiyue.android.view.activity.community;

import android.widget.TextView;

/**
 * What a switch of contribution type changes: the title and the list.
 */
public class SwitchContext {
    /**
     * A switch sets the filter name on the title view and has the list controller load the chosen
     * type.
     */
    final TextView titleView;
    final ListViewController listViewController;

    public SwitchContext(TextView titleView, ListViewController listViewController, RefreshView refreshView) {
        this.titleView = titleView;
        this.listViewController = listViewController;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ListViewController getListViewController() {
        return listViewController;
    }
}
