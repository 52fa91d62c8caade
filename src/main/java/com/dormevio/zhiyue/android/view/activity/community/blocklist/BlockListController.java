/*
 * Loads the blocked users into a LoadMoreListView and keeps its footer state matched to the data.
 * The constructor fills the adapter with the users cached in the model's contrib managers, and
 * only when that cache is null does it start a remote-first query. Pull-to-refresh starts a remote
 * query, and the footer's load-more hook asks for more users. Every query reports to the one
 * LoaderCallback, which stops both refresh indicators, then either replaces the adapter data and
 * rebuilds the footer or shows a failure notice.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.RefreshView;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class BlockListController {

	final Activity activity;
	final RefreshView refreshview;
	final LoadMoreListView listView;
	final ZhiyueModel zhiyueModel;
	final ZhiyueScopedImageFetcher imageFetcher;
	final LayoutInflater inflater;
	final AuthBlockList blockListLoader;
	final BlockListAdapter adapter;

	final LoaderCallback loaderCallback = new LoaderCallback();
	final RefreshListener refreshListener = new RefreshListener();

	public BlockListController(Activity activity, RefreshView refreshView,
			LoadMoreListView listView) {
		this.activity = activity;
		this.refreshview = refreshView;
		this.listView = listView;
		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
		this.zhiyueModel = app.getZhiyueModel();
		this.imageFetcher = app.createScopedImageFetcher();
		this.inflater = activity.getLayoutInflater();
		this.blockListLoader = new AuthBlockList(zhiyueModel);

		List<BlockedUser> users = zhiyueModel
				.getContribManagers().getBlockedUser();
		adapter = new BlockListAdapter(activity, zhiyueModel, imageFetcher,
				inflater, users);
		// A null cache means nothing has been loaded yet; an empty list counts as a real result
		// and is not reloaded.
		if (users == null) {
			blockListLoader.queryNewBlockedUsers(
					ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST,
					loaderCallback);
		}
		listView.setAdapter(adapter);
		// Runs with the cache as it is, so a null cache shows the no-data footer until the
		// callback delivers users.
		resetFooter(users);
		listView.setOnRefreshListener(refreshListener);
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns on the header indicator and then asks the list itself to refresh, so both
				// indicators show for a header-button refresh.
				BlockListController.this.refreshview.setRefreshing();
				BlockListController.this.listView.setRefreshing();
			}
		});
	}
	
	/**
	 * Chooses the footer from the list and the manager's more flag. For example, 20 users with
	 * hasMoreBlockedUser true installs the load-more hook. 20 users with the flag false shows
	 * no-more-data. Null or empty shows no-data.
	 */
	private void resetFooter(List<BlockedUser> users) {
		if (users != null) {
			if (users.size() == 0) {
				listView.setNoData();
			} else if (!zhiyueModel.getContribManagers().hasMoreBlockedUser()) {
				listView.setNoMoreData();
			} else {
				listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public boolean onLoadMore() {
						// Returning false turns down the load while a refresh or another load-more
						// is running, so this hook starts no overlapping query.
						if (listView.isRefreshing() || listView.isLoadingMore())
							return false;
						blockListLoader.queryMoreBlockedUsers(loaderCallback);
						return true;
					}
				});
			}
		} else {
			listView.setNoData();
		}
	}

	private class RefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull during load-more is dropped and the pull indicator is closed at once, so the
			// two queries do not run together.
			if (!listView.isLoadingMore()) {
				blockListLoader.queryNewBlockedUsers(
						ContentProviderTemplateMethod.ExcuteType.REMOTE,
						loaderCallback);
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	private class LoaderCallback implements AuthBlockList.QueryCallback {
		@Override
		public void beginQuery() {
			refreshview.setRefreshing();
		}

		@Override
		public void handle(AuthBlockList.QueryResult result) {
			listView.onRefreshComplete();
			refreshview.setNotRefreshing();
			// Success needs both no error and a non-null list; on failure the adapter data and
			// footer stay as they were.
			if (result.e == null && result.users != null) {
				adapter.resetData(result.users);
				resetFooter(result.users);
			} else {
				Notice.notice(activity, "加载失败");
			}
		}
	}
}
