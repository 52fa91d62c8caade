/*
 * Looks up the board header's views in the activity's current layout, so it must be built after
 * setContentView. It sets the title text once and hides the post button completely when needPost
 * is false. The other views are only handed out through the getters.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * Header of the community board: title inside the filter button, refresh, and post when needPost.
 */
public class HeaderView {
    final TextView title;
    final View filter;
    final View refresh;
    final View refreshing;
    final View post;

    public HeaderView(Activity activity, String title, boolean needPost) {
        this.title = (TextView) activity.findViewById(R.id.header_title);
        this.title.setText(title);
        filter = activity.findViewById(R.id.filter);
        refresh = activity.findViewById(R.id.header_refresh);
        refreshing = activity.findViewById(R.id.header_progress);
        post = activity.findViewById(R.id.btn_post);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the header.
        post.setVisibility(needPost ? View.VISIBLE : View.GONE);
    }

    public TextView getTitleView() {
        return title;
    }

    public View getFilter() {
        return filter;
    }

    public View getRefreshView() {
        return refresh;
    }

    public View getRefreshingView() {
        return refreshing;
    }

    public View getPostView() {
        return post;
    }
}
