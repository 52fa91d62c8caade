/*
 * Hosts the community screen: a filterable list of posts with a header, a notification bar for
 * unread feedback and a post button. onCreate builds a shared item context, the header, the filter
 * controller and the list controller, then links them through a switch listener and loads the ALL
 * list. New list data decides whether the notification bar shows. Results from the message, login
 * and post-detail screens come back through onActivityResult and are passed to the list controller
 * or retried. The badge refresher registered with the application is removed again in finish() and
 * onDestroy().
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.controller.TextViewBabdgeRefresher;

/**
 * Screen whose view state is owned by the controllers built in onCreate; the fields below are null
 * until onCreate has run.
 */
public class CommunityActivity extends FrameActivity {
    private static final String TAG = "CommunityActivity";

    @Override
    protected void onPause() {
        super.onPause();
        // Audio players in the shared item context are recycled whenever the screen leaves the
        // foreground, so playback does not go on behind other screens.
        if (context.getPlayers() != null) {
            context.getPlayers().recycle();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.community);

        application = (ZhiyueApplication) getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();

        String title = CommunityActivityFactory.getArgTitle(getIntent());
        boolean needPost = CommunityActivityFactory.getArgNeedPost(getIntent());

        ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
        DisplayMetrics metrics = application.getSystemManager().getDisplayMetrics();
        // One item context is shared by the list controller, the switch listener and the rest of
        // this class, so they all use the same model, image fetcher and audio map.
        context = new CommunityItemView.Context(title, new AudioPlayMap(), this, zhiyueModel, imageFetcher, metrics,
                getApplicationContext(), application.getArticleContentTransform());

        HeaderView headerView = new HeaderView(this, title, needPost);
        // The filter dialog hangs off the header's filter view and reads the model to decide how
        // many filter entries an anonymous user sees.
        filterDialogController = new CommunityFilterDialogController(getActivity(),
                headerView.getFilter(), zhiyueModel);

        RefreshView refreshView = new RefreshView(headerView.getRefreshView(), headerView.getRefreshingView());

        ContribListLoader contribListLoader = new ContribListLoader(context.getZhiyueModel());
        LoadMoreListView refreshListView = (LoadMoreListView) findViewById(R.id.main_list);
        listViewController = new ListViewController(refreshListView, contribListLoader, context, refreshView);

        // The switch context ties the header title, list controller and refresh view together, so
        // a filter change can retitle the header and reload the list.
        SwitchContext switchContext = new SwitchContext(headerView.getTitleView(), listViewController, refreshView);
        SwitchListener switchListener = new SwitchListener(switchContext, context, contribListLoader);

        // The listener must be set before switchTo, because switchTo does nothing while no
        // listener is set. ALL also matches the filter controller's starting index of 1, so the
        // first tap on "全部帖子" does not reload the list again.
        filterDialogController.setOnSwitchListener(switchListener);
        filterDialogController.switchTo(ContribProvider.ContribType.ALL);

        headerView.getRefreshView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewController.refresh();
            }
        });

        headerView.getPostView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPost();
            }
        });

        systemMsgView = (TextView) findViewById(R.id.notification);
        systemMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSystemMsgActivity();
            }
        });

        // Each new result updates the notification bar: with null counts or no messages it is
        // hidden, otherwise the counts' text is shown.
        listViewController.setNewDataListener(new ListViewController.OnNewDataListener() {
            @Override
            public void onNewData(ContribProvider.ContribType curType, ContribList result) {
                MyFeedback counts = result.getCounts();
                if (counts == null || counts.noMessage()) {
                    systemMsgView.setVisibility(View.GONE);
                } else {
                    systemMsgView.setText(counts.toString());
                    systemMsgView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The badge refresher is registered with the application, so finish() and onDestroy()
        // unregister it; a screen rebuilt on rotation is destroyed without finish().
        badgeRefreshable = new TextViewBabdgeRefresher(this, systemMsgView, -1);
        application.addBadgeUpdateRefreshable(badgeRefreshable, BadgeRequestFactory.Type.contrib);

        ZhiyueEventTrace.viewCommunity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The new-message checker is started on every resume, but only for logged-in users.
        if (!application.getZhiyueModel().isUserAnonymous()) {
            application.startNewMessageChecker();
        }
    }

    private void startSystemMsgActivity() {
        // The request code brings the user back to the REQUEST_CODE_SYSTEM_MESSAGE_LOADED branch
        // of onActivityResult, which clears the notification.
        ContribMessageActivity.startForResult(getActivity(),
                true, REQUEST_CODE_SYSTEM_MESSAGE_LOADED);
    }

    // ========================================================================
    // Callbacks
    // ========================================================================

    public void onClose(View v) {
        finish(); // finish方法是关闭社区的
    }

    /**
     * Created in onCreate; the click handlers, onActivityResult and the new-data listener all
     * route list work through this controller.
     */
    private ListViewController listViewController;
    private TextView systemMsgView;
    private ZhiyueApplication application;
    /**
     * Item context built in onCreate; goPost and onActivityResult read the model through it, and
     * onPause recycles its audio players.
     */
    private CommunityItemView.Context context;
    private CommunityFilterDialogController filterDialogController;
    /**
     * Package-private so it is reachable outside this class; a non-null value means it was
     * registered with the application in onCreate.
     */
    TextViewBabdgeRefresher badgeRefreshable;

    // ========================================================================
    // onActivityResult related
    // ========================================================================

    static final int REQUEST_BIND_SNS_FOR_SHARE_FLAG = 1;
    static final int REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = 2;
    public static final int REQUEST_LOGIN_FOR_LIKE_FLAG = 3;
    static final int REQUEST_CODE_SYSTEM_MESSAGE_LOADED = 4;
    static final int REQUEST_LOGIN_FOR_POST_FLAG = 5;
    private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 6;
    public static final int REQUEST_VIEW_COMMUNITI_FLAG = 7;

    @Override
    public void finish() {
        // The transition override comes after super.finish(), so it applies to the closing
        // transition.
        super.finish();

        // 关闭时使用从中间展开/收缩的动画
        overridePendingTransition(R.anim.grow_from_middle,
                R.anim.shrink_to_middle);

        if (badgeRefreshable != null) {
            application.removeBadgeUpdateRefreshable(badgeRefreshable,
                    BadgeRequestFactory.Type.contrib);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (badgeRefreshable != null) {
            application.removeBadgeUpdateRefreshable(badgeRefreshable,
                    BadgeRequestFactory.Type.contrib);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are matched as plain numbers. For the share-binding and post-login requests
        // only 1 is acted on; any other code is ignored.
        switch (requestCode) {
        case REQUEST_BIND_SNS_FOR_SHARE_FLAG:
            switch (resultCode) {
            case 1:
                listViewController.onActivityResultBindSnsForShare();
                break;
            }
            break;
        case REQUEST_CODE_SYSTEM_MESSAGE_LOADED:
            // The notification is hidden and the cached list for the current type loses its
            // counts, so the messages that were just read are not counted again until the server
            // sends new counts.
            systemMsgView.setVisibility(View.GONE);
            ContribList contribList = context.getZhiyueModel().getContribManagers()
                    .getContribList(listViewController.getCurType());
            if (contribList != null) {
                contribList.setCounts(null);
            }
            break;
        case REQUEST_LOGIN_FOR_POST_FLAG:
            switch (resultCode) {
            case 1:
                // After a successful login the post flow runs again, and goPost re-checks
                // anonymity before opening the post screen.
                goPost();
                break;
            }
            break;
        case REQUEST_VIEW_COMMUNITI_FLAG:
            // From a viewed post, 2 means the post was deleted, 3 that its user was blocked and 4
            // both. Any other code, including a cancel, is reported as no change.
            switch (resultCode) {
            case 2:
                listViewController.onActivityResultContribDeleted();
                break;
            case 3:
                listViewController.onActivityResultUserBlocked();
                break;
            case 4:
                listViewController.onActivityResultBothDeleteAndUserBlocked();
                break;
            default:
                listViewController.onActivityResultNoChanged();
                break;
            }
            break;
        }
    }

    private void startLoginActivity(int requestCode) {
        VipLoginActivity.startForResult(this, requestCode);
    }

    private void goPost() {
        // Anonymity is checked with LOCAL_FIRST before posting. CommunityActivity.this is handed
        // in as the context object, which the callbacks cast back to Context to start the post
        // screen. Anonymous users get a notice and the login screen under
        // REQUEST_LOGIN_FOR_POST_FLAG, so a result of 1 there calls goPost again.
        VenderLoader.checkAnonymous(context.getZhiyueModel(),
                ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
                2,
                new VenderLoader.AnonymousCheckCallback() {
                    @Override
                    public void onNotAnonymous(Object context) {
                        Intent intent = new Intent((Context) context,
                                application.getPostNewActivity());
                        startActivity(intent);
                    }

                    @Override
                    public void onAnonymous(Object context) {
                        notice("必须登录才可以发布讨论");
                        startLoginActivity(REQUEST_LOGIN_FOR_POST_FLAG);
                    }
                }, CommunityActivity.this, application.isNav());
    }

}
