/*
 * Extends the pull-to-refresh list with a footer TextView that stays hidden until setMore,
 * setNoData or setNoMoreData first shows it. Only setMore installs a load-more listener. A footer
 * tap, or the last item coming into view, calls loadMore, which asks that listener for a page.
 * When the listener returns true, loadMore sets loadingMore and shows a loading text until the
 * caller sets the next state.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

/**
 * A pull-to-refresh list with a footer that tells the list's state; in the "more" state a tap on
 * it, or scrolling to the end, asks the OnLoadMoreListener for the next page.
 */
public class LoadMoreListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        /**
         * @return true when a page load was started
         */
        boolean onLoadMore();
    }

    private TextView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore = false;
    /**
     * This text is copied into the footer only when setNoData runs, so setNoDataText must be
     * called before it for the new text to show.
     */
    private String noDataText = "暂无内容";

    public LoadMoreListView(Context context) {
        super(context);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    private void initFooter() {
        footer = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is added as non-selectable with no data, so the list's own item clicks skip
        // it and only the footer's click listener handles taps.
        getRefreshableView().addFooterView(footer, null, false);
        setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
        // The callers' header buttons refresh through setRefreshing(), which in this library
        // version only shows the refreshing state: the refresh listener is called here then.
        setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> view, State state, Mode direction) {
                if (state == State.MANUAL_REFRESHING) {
                    try {
                        // mOnRefreshListener is private in PullToRefreshBase, so it is read by
                        // reflection on every manual refresh. If the field is missing, the error
                        // is rethrown as IllegalStateException.
                        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
                        field.setAccessible(true);
                        OnRefreshListener<ListView> listener = (OnRefreshListener<ListView>) field.get(view);
                        if (listener != null)
                            listener.onRefresh(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The listener is asked only when no load is running. The flag and the text change only if
        // it reports that a load started.
        if (onLoadMoreListener != null && !loadingMore && onLoadMoreListener.onLoadMore()) {
            loadingMore = true;
            footer.setText("加载中...");
        }
    }

    private void setFooter(OnLoadMoreListener listener, String text) {
        onLoadMoreListener = listener;
        // Each state change clears loadingMore, so after setMore another page can be requested.
        // setNoData and setNoMoreData also drop the listener, which makes loadMore a no-op.
        loadingMore = false;
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
    }

    public void setMore(OnLoadMoreListener listener) {
        setFooter(listener, "点击加载更多");
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setNoData() {
        setFooter(null, noDataText);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoMoreData() {
        setFooter(null, "没有更多了");
    }
}
