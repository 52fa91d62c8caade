/*
 * Shows the blocked-user screen: it inflates the layout, titles the header, wraps the header
 * refresh button and progress view in a RefreshView, and hands that with the list to a
 * BlockListController, which does all loading and footer handling.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.RefreshView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 屏蔽用户列表
 */
public class BlockListActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocklist);

		initSlidingMenu();
		((TextView) findViewById(R.id.header_title)).setText("屏蔽列表");

		View imgBtnRefresh = findViewById(R.id.header_refresh);
		View pbRefreshing = findViewById(R.id.header_progress);
		RefreshView refreshView = new RefreshView(imgBtnRefresh, pbRefreshing);

		LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list);
		// Text the list footer shows when the controller sets the no-data state.
		listView.setNoDataText("没有屏蔽任何人");

		// The controller is not kept in a field; it stays reachable through the listeners its
		// constructor registers on these views.
		new BlockListController(getActivity(), refreshView, listView);
	}

	public void onClose(View v) {
		finish();
	}
}
