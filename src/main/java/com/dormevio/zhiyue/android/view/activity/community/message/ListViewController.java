/*
 * Drives the contributions message list. It loads messages with ContribMessageLoader, shows them
 * through a ContribMessageAdapter and keeps the LoadMoreListView footer matched to the data cached
 * in ContribManagers. The constructor sets a no-data footer, registers the header and pull refresh
 * paths, then starts the first load. Later loads come from pull-to-refresh and from the footer's
 * load-more hook, and all of them report to one LoaderCallback. On success that callback rebuilds
 * the list and footer and clears the contrib message count; on failure it logs and shows a notice.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.meta.personal.MessageCount;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.RefreshView;
import com.dormevio.zhiyue.android.view.activity.vip.CombineMessageUpdater;
import com.dormevio.zhiyue.android.view.ayncio.ContribMessageLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 投稿消息列表控制器
 */
public class ListViewController {

	private static final String TAG = "ListViewController";

	private final Context context;

	private final ContribManagers contribManagers;

	private final RefreshListener refreshListener = new RefreshListener();

	private final LoadMoreListView listView;

	private final RefreshView refreshView;

	private final ContribMessageAdapter adapter;

	public ListViewController(Activity activity, boolean haveNewMsg,
			LoadMoreListView listView, RefreshView refreshView,
			ZhiyueModel zhiyueModel, ZhiyueScopedImageFetcher imageFetcher,
			ContribMessageClickListener itemClickListener) {

		this.context = activity;
		this.listView = listView;
		this.contribManagers = zhiyueModel.getContribManagers();
		this.refreshView = refreshView;

		// 设置footerView然后设置刷新监听
		resetFooter(null);
		this.refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshView.setRefreshing();
				listView.setRefreshing();
			}
		});
		adapter = new ContribMessageAdapter(activity,
				activity.getLayoutInflater(), imageFetcher);
		adapter.setItemClickListener(itemClickListener);
		this.listView.setAdapter(adapter);
		// The first load below uses REMOTE when the caller reported new messages and LOCAL_FIRST
		// otherwise. Its second argument is false, as for refresh, while load-more passes true.
		this.listView.setOnRefreshListener(refreshListener);

		// 查询加载
		new ContribMessageLoader(
				haveNewMsg ? ContentProviderTemplateMethod.ExcuteType.REMOTE
						: ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				false, contribManagers, loaderCallback).execute();
	}

	/**
	 * Wipes the manager's cache first and then redraws from what the manager returns, so the
	 * adapter empties and the footer shows no-data.
	 */
	public void clear() {
		contribManagers.clearContribMessage();
		onGetNewData(contribManagers.getContribMessage());
	}

	/**
	 * Adapter and footer are both reset from the same wrapped list, so the row count and the
	 * footer state agree.
	 */
	private void onGetNewData(List<ContribMessageBvo> contribMessages) {
		ContribMessageList list = ContribMessageList.make(contribMessages);
		adapter.resetContribList(list);
		resetFooter(list);
	}

	private void resetFooter(ContribMessageList contribMessages) {
		// Order matters here: empty wins over no-more, and the load-more hook is installed only
		// when data exists and the manager reports more.
		if (contribMessages == null || contribMessages.size() == 0) {
			listView.setNoData();
			return;
		}
		if (!contribManagers.hasMoreContribMessage()) {
			listView.setNoMoreData();
			return;
		}
		listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public boolean onLoadMore() {
				// Always accepts the load by returning true, and fetches remote only with the
				// second flag set to true.
				new ContribMessageLoader(
						ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY,
						true, contribManagers, loaderCallback).execute();
				return true;
			}
		});
	}

	private class RefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull during load-more is dropped and its indicator closed at once, so the two
			// loads do not run together.
			if (!listView.isLoadingMore()) {
				new ContribMessageLoader(
						ContentProviderTemplateMethod.ExcuteType.REMOTE, false,
						contribManagers, loaderCallback).execute();
			} else {
				listView.onRefreshComplete();
			}
		}

	}

	/**
	 * Although declared after the constructor, this initializer runs before the constructor body,
	 * so the first load already has a callback.
	 */
	private ContribMessageLoader.Callback loaderCallback = new LoaderCallback();

	private class LoaderCallback implements ContribMessageLoader.Callback {

		@Override
		public void onBeginLoad() {
			refreshView.setRefreshing();
		}

		@Override
		public void handle(ContribMessageLoader.Result result) {
			listView.onRefreshComplete();
			refreshView.setNotRefreshing();
			// Success needs both no error and a non-null list; otherwise the shown data and footer
			// are left unchanged.
			if (result.e == null && result.contribMessageBvos != null) {
				onGetNewData(result.contribMessageBvos);
				// The contrib count is cleared only after a successful load, so a failed load
				// leaves the count as it was.
				CombineMessageUpdater.clearCount(MessageCount.Type.contrib,
						(ZhiyueApplication) context.getApplicationContext(),
						context);
			} else {
				// result.e can be null here when only the message list was null.
				Log.e(TAG, result.e);
				Notice.notice(context, "加载失败");
			}
		}
	}
}
