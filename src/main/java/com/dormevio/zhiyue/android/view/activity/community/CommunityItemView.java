/*
 * Binds one contribution to an inflated community_item row and opens its comment screen. Each row
 * keeps the board's shared Context and is stored as its own view's tag, so a recycled or clicked
 * view leads back to its holder. setItem rewrites the avatar, name, title, plain-text content and
 * comment count for the item the row now shows. open passes the item's id, stats and blocked flag
 * to the comment screen under the board's request code.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;

/**
 * One contribution row of the board; a tap opens its comments.
 */
public class CommunityItemView {

    /**
     * What the board's rows and callbacks share.
     */
    public static class Context {
        /**
         * Board title, read through getTitle when SwitchListener renames the header for a newly
         * chosen type.
         */
        final String title;
        final AudioPlayMap players;
        final Activity activity;
        final ZhiyueModel zhiyueModel;
        final ZhiyueScopedImageFetcher imageFetcher;
        final android.content.Context applicationContext;
        /**
         * Turns an item's content into plain text for the one-line preview in setItem.
         */
        final ArticleContentTransform transform;

        /**
         * Only seven of the eight arguments are kept; the display metrics are not stored.
         */
        public Context(String title, AudioPlayMap players, Activity activity, ZhiyueModel zhiyueModel,
                ZhiyueScopedImageFetcher imageFetcher, DisplayMetrics metrics,
                android.content.Context applicationContext, ArticleContentTransform transform) {
            this.title = title;
            this.players = players;
            this.activity = activity;
            this.zhiyueModel = zhiyueModel;
            this.imageFetcher = imageFetcher;
            this.applicationContext = applicationContext;
            this.transform = transform;
        }

        public String getTitle() {
            return title;
        }

        public AudioPlayMap getPlayers() {
            return players;
        }

        public Activity getActivity() {
            return activity;
        }

        public ZhiyueModel getZhiyueModel() {
            return zhiyueModel;
        }

        public android.content.Context getApplicationContext() {
            return applicationContext;
        }
    }

    final Context context;
    final View view;
    /**
     * Stays null until setItem runs, and is replaced whenever the row is recycled for another
     * position.
     */
    ContribList.Item item;

    public CommunityItemView(Context context, ViewGroup parent) {
        this.context = context;
        // Inflating against parent without attaching gives the row the list's layout params; the
        // ListView adds the row itself.
        view = context.activity.getLayoutInflater().inflate(R.layout.community_item, parent, false);
        // ListViewController's adapter and click listener read this tag to get back to the holder
        // from a view.
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    public ContribList.Item getItem() {
        return item;
    }

    public void setItem(ContribList.Item item) {
        this.item = item;
        // Every field of the row is rewritten on each call, so a recycled row shows nothing from
        // its previous item.
        context.imageFetcher.loadImage(item.getUserAvatar(), (ImageView) view.findViewById(R.id.avatar));
        ((TextView) view.findViewById(R.id.name)).setText(item.getUserName());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.content)).setText(context.transform.toPlainText(item.getContent()));
        ((TextView) view.findViewById(R.id.comment_count)).setText(
                "评论 " + item.getArticleStat().getCommentCount());
    }

    public void open() {
        // This needs setItem to have run first. The result comes back to CommunityActivity under
        // REQUEST_VIEW_COMMUNITI_FLAG.
        CommentActivityFactory.start(context.activity, item.getArticleId(), item.getArticleStat(),
                item.getUserStat(), item.isAuthorBlocked(), CommunityActivity.REQUEST_VIEW_COMMUNITI_FLAG);
    }
}
