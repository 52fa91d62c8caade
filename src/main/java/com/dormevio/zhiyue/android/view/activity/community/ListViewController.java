/*
 * Drives the board's pull-to-refresh list of contributions. load records the current type and
 * fetches local data first; refresh and the pull gesture fetch the same type from the server. The
 * footer offers paging only while the model reports more for that type. All three paths share one
 * loader callback, which swaps the item list, toggles the refresh view and resets the footer. A
 * tapped row is remembered as opened, and the onActivityResult methods remove it, or every row by
 * its author, according to what the comment screen reports.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The board's contribution list: loads a type (cache first), refreshes, pages on, and applies
 * what the comment screen reports about the row that was opened.
 */
public class ListViewController {

    public interface OnNewDataListener {
        void onNewData(ContribProvider.ContribType curType, ContribList result);
    }

    final LoadMoreListView listView;
    final ContribListLoader loader;
    final CommunityItemView.Context context;
    final RefreshView refreshView;
    final ItemAdapter adapter = new ItemAdapter();
    /**
     * Starts empty so the adapter can count before the first load. Each successful load replaces
     * the whole list.
     */
    List<ContribList.Item> items = new ArrayList<ContribList.Item>(0);
    /**
     * Set only by load, and reused by refresh and by paging.
     */
    ContribProvider.ContribType curType;
    /**
     * The item behind the last tapped row. Every result handler except the share one clears it.
     */
    ContribList.Item opened;
    OnNewDataListener newDataListener;

    public ListViewController(LoadMoreListView listView, ContribListLoader loader,
            CommunityItemView.Context context, RefreshView refreshView) {
        this.listView = listView;
        this.loader = loader;
        this.context = context;
        this.refreshView = refreshView;
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a page is loading is closed without loading, so a refresh and a
                // page request are not started together.
                if (!ListViewController.this.listView.isLoadingMore()) {
                    refresh();
                } else {
                    ListViewController.this.listView.onRefreshComplete();
                }
            }
        });
    }

    public void load(ContribProvider.ContribType contribType) {
        curType = contribType;
        loader.load(contribType, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, callback);
    }

    public void refresh() {
        loader.load(curType, ContentProviderTemplateMethod.ExcuteType.REMOTE, callback);
    }

    public ContribProvider.ContribType getCurType() {
        return curType;
    }

    public void setNewDataListener(OnNewDataListener newDataListener) {
        this.newDataListener = newDataListener;
    }

    private void resetFooter() {
        // The footer has three states: no rows at all, no further pages for curType according to
        // the model's contrib managers, or a trigger that loads more.
        if (items.isEmpty()) {
            listView.setNoData();
        } else if (!context.getZhiyueModel().getContribManagers().hasMoreContrib(curType)) {
            listView.setNoMoreData();
        } else {
            listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public boolean onLoadMore() {
                    // Refuses to start a page while a refresh or another page is running; true
                    // means loadMore was started.
                    if (listView.isRefreshing() || listView.isLoadingMore())
                        return false;
                    loader.loadMore(curType, callback);
                    return true;
                }
            });
        }
    }

    final ContribListLoader.Callback callback = new ContribListLoader.Callback() {
        @Override
        public void onBegin() {
            refreshView.setRefreshing();
        }

        @Override
        public void handle(Exception e, ContribList result, boolean more) {
            // The pull indicator and the header refresh view are both reset before the outcome is
            // checked, so a failed load leaves no spinner.
            listView.onRefreshComplete();
            refreshView.setNotRefreshing();
            if (e == null && result != null) {
                // The result's items replace the list rather than being appended to it, even when
                // more is true.
                items = result.getItems();
                adapter.notifyDataSetChanged();
                // newDataListener must be set before the first successful load, because it is
                // called without a null check.
                newDataListener.onNewData(curType, result);
            } else {
                Notice.notice(context.getActivity(), "加载失败");
            }
            // This also runs on failure, so the footer matches whatever items still holds.
            resetFooter();
        }
    };

    // ========================================================================
    // Results of the comment screen for the opened row
    // ========================================================================

    public void onActivityResultBindSnsForShare() {
        // rows have no share action to take up again
    }

    /**
     * The comment screen reports the opened contribution as deleted, so only that row is removed.
     */
    public void onActivityResultContribDeleted() {
        removeOpened(false);
    }

    /**
     * The author was blocked, so every row whose user name matches the opened row's is removed.
     */
    public void onActivityResultUserBlocked() {
        removeOpened(true);
    }

    public void onActivityResultBothDeleteAndUserBlocked() {
        // the author's rows include the opened one
        removeOpened(true);
    }

    public void onActivityResultNoChanged() {
        opened = null;
    }

    /**
     * Needs opened to have been set by a tap. A row goes if it is the very same object as opened,
     * or, when authorRows is true, if it has the same user name; for example, opening a row by
     * user A and blocking A removes all of A's rows. TextUtils.equals treats two null names as
     * equal.
     */
    private void removeOpened(boolean authorRows) {
        Iterator<ContribList.Item> it = items.iterator();
        while (it.hasNext()) {
            ContribList.Item item = it.next();
            if (item == opened || authorRows && TextUtils.equals(item.getUserName(), opened.getUserName()))
                it.remove();
        }
        opened = null;
        adapter.notifyDataSetChanged();
        // Removing rows can leave the list empty, so the footer is worked out again, for example
        // switching to the no-data state.
        resetFooter();
    }

    class ItemAdapter extends BaseAdapter {
        /**
         * One listener serves every row, and the clicked view's tag supplies its holder.
         */
        final View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityItemView row = (CommunityItemView) v.getTag();
                // Stored before the comment screen opens, so the result handlers know which row to
                // act on.
                opened = row.getItem();
                row.open();
            }
        };

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommunityItemView row;
            // A new view gets its holder and the click listener once; a recycled view already
            // carries both.
            if (convertView == null) {
                row = new CommunityItemView(context, parent);
                row.getView().setOnClickListener(openListener);
            } else {
                row = (CommunityItemView) convertView.getTag();
            }
            row.setItem(items.get(position));
            return row.getView();
        }
    }
}
