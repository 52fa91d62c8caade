/*
 * Tests the community board screen against the content server and holds the helpers that the
 * message, block list and publish tests import. Each test starts a fresh server and loads the
 * server's user into the model, then opens the screen through its factory from a plain launcher
 * activity. A load counts as finished once the header progress view is gone. The tests cover
 * paging and refresh, the filter dialog, results returned from the comment screen, the new-message
 * banner, posting as an anonymous user through login, and a load with the server down.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.*;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.node.ArrayNode;

import contentserver.ContentServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    /**
     * Reaches the model through the Robolectric application, so tests can query or log in without
     * holding an activity.
     */
    public static ZhiyueModel model() {
        return ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
    }

    /** Idles the main looper until the condition holds. */
    public static void until(BooleanSupplier condition) throws Exception {
        // Each pass lets 20 ms of main-looper time run, so posted and delayed callbacks fire, then
        // sleeps 20 ms of wall time; fails once 10 s pass without the condition.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void load(Activity a, View clicked) throws Exception {
        // With a view given it is clicked first; with null the helper only waits for a load
        // already running, as right after setup.
        if (clicked != null)
            clicked.performClick();
        // The header progress view turning GONE is the sign that the load has ended, whether it
        // succeeded or failed.
        until(() -> a.findViewById(R.id.header_progress).getVisibility() == View.GONE);
    }

    public static void pull(Activity a, int id) throws Exception {
        // Sends down at y 10, moves to 40, 42 and 400, then up at 400 (action codes 0, 2 and 1), a
        // drag long enough to set off pull-to-refresh, and then waits for that load.
        for (int[] e : new int[][] {{0, 10}, {2, 40}, {2, 42}, {2, 400}, {1, 400}})
            a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        load(a, null);
    }

    /**
     * The pull-to-refresh wrapper adds header and footer views, so the inner list's adapter is a
     * HeaderViewListAdapter; rows unwraps it to the data rows alone.
     */
    static HeaderViewListAdapter all(Activity a, int id) {
        return (HeaderViewListAdapter) ((LoadMoreListView) a.findViewById(id)).getRefreshableView().getAdapter();
    }

    public static ListAdapter rows(Activity a, int id) {
        return all(a, id).getWrappedAdapter();
    }

    /** the list's own footer, before the one the pull-to-refresh list adds */
    public static TextView footer(Activity a, int id) {
        // Cast to TextView because the tests read its status text, such as the no-more or empty
        // message.
        return (TextView) all(a, id).getView(all(a, id).getCount() - 2, null, null);
    }

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
        // Loads the server's current user into the model before any screen is built, so each
        // screen starts with that user.
        model().queryUser(ExcuteType.REMOTE);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    CommunityActivity start(boolean needPost) throws Exception {
        // A bare activity acts as launcher, so the factory's start is only recorded and its intent
        // can then build the real screen.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityActivityFactory.start(launcher, needPost, "社区讨论");
        CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        load(a, null);
        return a;
    }

    static ViewGroup filters(Activity a) {
        a.findViewById(R.id.filter).performClick();
        // The filter items are found as the siblings of btn_item in the latest dialog; tests pick
        // one by child index.
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btn_item).getParent();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.header_title)).getText().toString();
    }

    static String started(Activity a) {
        // Each call consumes one recorded start; null when nothing new was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void listsRefreshesPagesAndFilters() throws Exception {
        // withArray returns the data's own array node, so entries added after the screen opens are
        // served too.
        ArrayNode contribs = ContentServer.data().withArray("contribs");
        // Twenty entries with createTime 0 to 19 are added; the board then totals 26 rows, 20 on
        // the first page and 6 on the second.
        for (int i = 0; i < 20; i++)
            contribs.addObject().put("articleId", "p" + i).put("userId", "u2").put("createTime", i);
        CommunityActivity a = start(false);
        ListAdapter rows = rows(a, R.id.main_list);
        assertEquals("社区讨论", title(a));
        assertEquals(20, rows.getCount());
        // Clicking the list's own footer loads the next page.
        load(a, footer(a, R.id.main_list));
        assertEquals(26, rows.getCount());
        assertEquals("没有更多了", footer(a, R.id.main_list).getText());

        // Long.MAX_VALUE as createTime makes this the newest entry, so after the refresh it must
        // be row 0.
        contribs.addObject().put("articleId", "new").put("title", "最新").put("userId", "u2").put("createTime", Long.MAX_VALUE);
        load(a, a.findViewById(R.id.header_refresh));
        assertEquals("最新", ((ContribList.Item) rows.getItem(0)).getTitle());

        ViewGroup filters = filters(a);
        // A logged-in user gets seven filter items; the anonymous test sees three.
        assertEquals(7, filters.getChildCount());
        // Item 2 is a filter that changes the header title and leaves two rows.
        load(a, filters.getChildAt(2));
        assertEquals("只看精华", title(a));
        assertEquals(2, rows.getCount());
        // Choosing the filter already in effect starts no load, so the progress view stays gone.
        filters(a).getChildAt(2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.header_progress).getVisibility());
        // Items 5 and 6 open other screens instead of filtering; item 6 is chosen twice to show it
        // still opens on a repeat.
        filters(a).getChildAt(5).performClick();
        assertEquals(ContribMessageActivity.class.getName(), started(a));
        for (int i = 0; i < 2; i++) {
            filters(a).getChildAt(6).performClick();
            assertEquals(BlockListActivity.class.getName(), started(a));
        }
    }

    @Test
    public void rowOpensCommentsAndResultsActOnIt() throws Exception {
        CommunityActivity a = start(false);
        ListAdapter rows = rows(a, R.id.main_list);
        // {row, result, rows left}: 3 blocks 小明 (c5, c1), 2 deletes, 0 keeps
        int[][] steps = {{1, 3, 4}, {1, 2, 3}, {0, 0, 3}};
        // Rows start at 6: blocking removes both of that user's rows, leaving 4; deleting removes
        // one, leaving 3; result 0 removes none.
        for (int[] step : steps) {
            rows.getView(step[0], null, null).performClick();
            IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CommunityActivity.REQUEST_VIEW_COMMUNITI_FLAG, sent.requestCode);
            // Only the block step checks the article id, which shows that row 1 of the first list
            // is c5.
            if (step[1] == 3)
                assertEquals("c5", CommentActivityFactory.getInputArticleId(sent.intent));
            // The count is read right after the result, with no wait, so the result must change
            // the rows at once.
            shadowOf(a).receiveResult(sent.intent, step[1], null);
            assertEquals(step[2], rows.getCount());
        }
        assertEquals("求助：手机没声音", ((ContribList.Item) rows.getItem(1)).getTitle());
    }

    @Test
    public void bannerOpensMessagesAndIsHiddenOnReturn() throws Exception {
        CommunityActivity a = start(false);
        TextView banner = (TextView) a.findViewById(R.id.notification);
        // The banner text is built from the server's counts of one new reply and three new
        // comments.
        assertEquals("1条新回复 3条新评论", banner.getText().toString());
        // A luminance below 0.2 accepts only a dark text colour.
        assertTrue("banner text not dark", Color.luminance(banner.getCurrentTextColor()) < 0.2f);
        banner.performClick();
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(ContribMessageActivity.getHaveNewMsg(sent.intent));
        // Even a cancelled return hides the banner and clears the stored counts of the ALL list.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(model().getContribManagers().getContribList(ContribType.ALL).getCounts());
    }

    @Test
    public void anonymousGetsThreeFiltersAndPostsAfterLogin() throws Exception {
        ArrayNode contribs = ContentServer.data().withArray("contribs");
        for (int i = 0; i < 20; i++)
            contribs.addObject().put("articleId", "p" + i).put("userId", "u2").put("createTime", i);
        // An empty current user makes the server answer as anonymous; the user is queried again
        // because setUp already loaded the seeded one.
        ContentServer.data().put("currentUser", "");
        model().queryUser(ExcuteType.REMOTE);
        CommunityActivity a = start(true);
        assertEquals(3, filters(a).getChildCount());
        a.findViewById(R.id.btn_post).performClick();
        // Posting without a login shows a toast and starts the login screen for result; the toast
        // is awaited because it may follow background work.
        until(() -> "必须登录才可以发布讨论".equals(ShadowToast.getTextOfLatestToast()));
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VipLoginActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The model logs in before the result arrives, so on result code 1 the screen finds a user
        // and goes on to open the post screen.
        model().login("小明", "xiaoming123");
        shadowOf(a).receiveResult(sent.intent, 1, null);
        Intent[] post = new Intent[1];
        // A one-element array lets the lambda keep the last polled intent, which later builds the
        // post screen.
        until(() -> (post[0] = shadowOf(a).getNextStartedActivity()) != null
                && TougaoActivity.class.getName().equals(post[0].getComponent().getClassName()));

        // the board pages on after the login
        load(a, footer(a, R.id.main_list));
        // The same 26 rows as for a logged-in user: the 20 added plus the seeded ones.
        assertEquals(26, rows(a, R.id.main_list).getCount());

        // the post screen opens on a new draft, which reaches the server's contributions
        TougaoActivity tougao = Robolectric.buildActivity(TougaoActivity.class, post[0]).setup().get();
        // The post screen must not finish itself when it is created.
        assertFalse(tougao.isFinishing());
        ((EditText) tougao.findViewById(R.id.publish_title)).setText("新帖");
        tougao.onPublish(null);
        // The upload service is run by hand, as in the publish test; when it finishes the
        // contributions grow from 26 to 27 and the new one is last.
        Robolectric.buildService(DraftUploadService.class, shadowOf(tougao.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        until(() -> contribs.size() == 27);
        assertEquals("新帖", contribs.get(26).path("title").asText());
    }

    @Test
    public void failedLoadIsNoticed() throws Exception {
        // With the server stopped before the first load, the load fails: a toast reports it, and
        // the footer shows the empty text because no rows arrived.
        ContentServer.stop();
        CommunityActivity a = start(false);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无内容", footer(a, R.id.main_list).getText());
    }
}
