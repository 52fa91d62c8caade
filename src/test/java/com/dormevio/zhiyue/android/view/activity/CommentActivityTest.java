/*
 * Drives CommentActivity for article a1 against the ContentServer. The tests cover paging and
 * refresh, source filters, text and voice posting through DraftUploadService, the reply and report
 * menu on a comment, the swipe-out column menu, and refused posts. open loads the user and
 * columns, starts the screen through CommentActivityFactory, and waits for the header progress
 * view to hide. runUpload then runs the upload service by hand on each intent the screen recorded.
 * Results are checked both in the views and in the server's JSON, which user and serverComment
 * search.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.*;
import static com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventControllerTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.CommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * The screen from the latest open call; a test that calls open again replaces it.
     */
    CommentActivity act;

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    // Loads the user and columns as the app's start does, then opens a1's comments as a row does
    void open(boolean authorBlocked) throws Exception {
        ZhiyueModel model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
        // Both queries use REMOTE so the screen finds the user and the columns already loaded.
        model.queryUser(ExcuteType.REMOTE);
        model.queryAppClips(ExcuteType.REMOTE, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleStat stat = new ArticleStat();
        // A count of 26 is what the title shows for the all-comments filter.
        stat.setCommentCount(26);
        CommentActivityFactory.start(host, "a1", stat, new UserStat(), authorBlocked, 7);
        act = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> !loading());
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds, each giving the looper 20 ms of simulated time and background
        // threads 20 ms of real time. The final assert fails the test if the condition is still
        // false after the last round.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    boolean loading() {
        return act.findViewById(R.id.header_progress).getVisibility() == View.VISIBLE;
    }

    <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    ListView list() {
        return ((LoadMoreListView) view(R.id.comment_list)).getRefreshableView();
    }

    List<ArticleComment> comments() {
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the CommentListAdapter is
        // unwrapped to read its comments.
        return ((CommentListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getComments();
    }

    ObjectNode user(String id) {
        // Linear search by id. It returns null when no user has that id; serverComment below does
        // the same by text.
        for (JsonNode u : ContentServer.data().get("users"))
            if (u.get("id").asText().equals(id)) return (ObjectNode) u;
        return null;
    }

    JsonNode serverComment(String text) {
        for (JsonNode c : ContentServer.data().get("comments"))
            if (c.get("text").asText().equals(text)) return c;
        return null;
    }

    // Runs the upload service on the next recorded intent, as the system would
    void runUpload() throws IOException {
        Intent intent = shadowOf(act).getNextStartedService();
        // Reads the value of the intent's first extra as the draft. This relies on the intent
        // carrying the draft under its only or first key.
        Serializable draft = intent.getSerializableExtra(intent.getExtras().keySet().iterator().next());
        if (draft instanceof AudioCommentDraft) // Robolectric's recorder writes no file
            new File(((AudioCommentDraft) draft).getFile()).createNewFile();
        Robolectric.buildService(DraftUploadService.class, intent).create().startCommand(0, 1);
    }

    void post(String text) {
        ((EditText) view(R.id.text)).setText(text);
        view(R.id.post_comment).performClick();
    }

    void pickFilter(int id) throws InterruptedException {
        view(R.id.comment_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        waitFor(() -> !loading());
    }

    void touch(View v, int action, float x) {
        // Down and event times are 0, y is fixed at 5 and meta state is 0, so only the action and
        // x differ between events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    void swipe() {
        // Drags act.menu from x 5 to x 2000. As the tests show, the same gesture opens the side
        // menu when it is closed and closes it when it is open.
        touch(act.menu, MotionEvent.ACTION_DOWN, 5);
        touch(act.menu, MotionEvent.ACTION_MOVE, 2000);
        touch(act.menu, MotionEvent.ACTION_UP, 2000);
    }

    @Test
    public void listPagesByLastIdAndRefreshes() throws Exception {
        open(false);
        // The first page holds 20 of the 26 comments.
        assertEquals(20, comments().size());
        LoadMoreListView listView = view(R.id.comment_list); // scrolled to its end
        // Tells the list it is scrolled to its last row and has gone idle. This loads the
        // remaining 6 comments.
        listView.onScroll(list(), 0, list().getCount(), list().getCount());
        listView.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> comments().size() == 26);
        // Collecting ids in a set catches any comment repeated across the page boundary; all 26
        // must be distinct.
        HashSet<String> ids = new HashSet<>();
        for (ArticleComment c : comments()) ids.add(c.getId());
        assertEquals(26, ids.size());
        ContentServer.data().withArray("comments").addObject().put("id", "99").put("articleId", "a1")
                .put("userId", "u2").put("text", "刷新后在最前").put("source", 1);
        // The header button reloads from the first page, so the list drops back to 20 with the new
        // comment 99 on top.
        view(R.id.btn_header_right_0).performClick();
        waitFor(() -> comments().size() == 20 && comments().get(0).getText().equals("刷新后在最前"));
    }

    @Test
    public void filterReloadsWithItsRevAndKeepsTheChosenOne() throws Exception {
        open(false);
        TextView title = view(R.id.header_title);
        assertEquals("全部评论 （26）", title.getText().toString());
        ((EditText) view(R.id.text)).setText("草稿");
        // Text typed before choosing a filter must survive the reload.
        pickFilter(R.id.btn_comment_from_all);
        assertEquals("草稿", ((EditText) view(R.id.text)).getText().toString());
        assertEquals(20, comments().size());
        pickFilter(R.id.btn_comment_from_app);
        // Each filter reloads the list with a different count, and the title changes to the chosen
        // filter's name.
        assertEquals(18, comments().size());
        assertEquals("来自客户端", title.getText().toString());
        pickFilter(R.id.btn_comment_from_weibo);
        assertEquals(8, comments().size());
        pickFilter(R.id.btn_comment_from_all);
        assertEquals(20, comments().size());
    }

    @Test
    public void textCommentByButtonAndSendKeyReachesServer() throws Exception {
        open(false);
        post("写得好");
        // Posting only records a service intent; runUpload is what sends it.
        runUpload();
        waitFor(() -> serverComment("写得好") != null);
        // The input is emptied once a comment is sent.
        assertEquals("", ((EditText) view(R.id.text)).getText().toString());
        EditText text = view(R.id.text);
        text.setText("再来一条");
        // The IME send action posts just as the button does.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        runUpload();
        waitFor(() -> serverComment("再来一条") != null);
        assertEquals("u1", serverComment("再来一条").get("userId").asText());
        act.finish();
        // A screen that posted returns COMMENTED; refusedPostsSendNothing checks the UNCOMMENTED
        // case.
        assertEquals(CommentActivity.COMMENTED, shadowOf(act).getResultCode());
    }

    @Test
    public void voiceIsPostedOnceOnReleaseOrAtTheCap() throws Exception {
        open(false);
        view(R.id.btn_switch_to_voice).performClick();
        assertEquals(View.VISIBLE, view(R.id.comment_voice).getVisibility());
        assertEquals(View.GONE, view(R.id.comment_keyboard).getVisibility());
        View record = view(R.id.btn_record);
        View menuList = view(R.id.menu_list);
        touch(record, MotionEvent.ACTION_DOWN, 5);
        // A swipe while the record button is held must not open the side menu.
        swipe();
        assertFalse(menuList.isShown());
        touch(record, MotionEvent.ACTION_UP, 5);
        runUpload();
        // The voice comment is stored with empty text and an audioData field.
        waitFor(() -> serverComment("") != null);
        assertTrue(serverComment("").has("audioData"));
        // A single press and release records exactly one upload.
        assertNull(shadowOf(act).getNextStartedService());
        touch(record, MotionEvent.ACTION_DOWN, 5);
        // Holding for 61 seconds passes the 60-second cap, which posts by itself. The release that
        // follows posts nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shadowOf(act).getNextStartedService() != null);
        touch(record, MotionEvent.ACTION_UP, 5);
        assertNull(shadowOf(act).getNextStartedService());
        // Once the record button is released, the swipe opens the menu again.
        swipe();
        assertTrue(menuList.isShown());
        view(R.id.btn_switch_to_keyboard).performClick();
        assertEquals(View.VISIBLE, view(R.id.comment_keyboard).getVisibility());
    }

    @Test
    public void tapCommentRepliesReportsAndBlockedOffersNoReply() throws Exception {
        // u2 blocks the signed-in user u1, so at least one comment comes back flagged by
        // getBlocked. The loop keeps the last flagged index and the last unflagged one.
        user("u2").withArray("blocks").add("u1");
        open(false);
        int blocked = -1, open = -1;
        for (int i = 0; i < comments().size(); i++)
            if (comments().get(i).getBlocked() != 0) blocked = i; else open = i;
        CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        adapter.getView(blocked, null, list()).performClick();
        // A flagged comment's menu offers only report and cancel, with no reply item.
        assertArrayEquals(new CharSequence[]{"举报评论", "取消"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        ArticleComment target = comments().get(open);
        adapter.getView(open, null, list()).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 replies: it prefills the input with the reply prefix and the author's name. The
        // post that follows is stored with replyTo set to the target's id.
        shadowOf(menu).clickOnItem(0);
        String prefill = "回复 " + target.getUserName() + "：";
        assertEquals(prefill, ((EditText) view(R.id.text)).getText().toString());
        view(R.id.post_comment).performClick();
        runUpload();
        waitFor(() -> serverComment(prefill) != null);
        assertEquals(target.getId(), serverComment(prefill).get("replyTo").asText());
        adapter.getView(open, null, list()).performClick();
        // Item 1 reports the comment, and the server adds it to reports.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> ShadowToast.showedToast("举报成功")); // the reply's own 发送成功 may come later
        assertEquals(target.getId(), ContentServer.data().get("reports").get(0).get("id").asText());
    }

    @Test
    public void sideMenuListsColumnsAndOpensOne() throws Exception {
        open(false);
        ViewGroup menuList = view(R.id.menu_list);
        assertFalse(menuList.isShown());
        swipe();
        assertTrue(menuList.isShown());
        // The menu has one row per column on the server. Row index 3 is the 社区讨论 column, which
        // opens CommunityActivity.
        assertEquals(ContentServer.data().get("columns").size(), menuList.getChildCount());
        View discuss = menuList.getChildAt(3);
        assertEquals("社区讨论", ((TextView) discuss.findViewById(R.id.item_title)).getText().toString());
        discuss.performClick();
        assertEquals(CommunityActivity.class.getName(),
                shadowOf(act).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Clearing currentUser and querying again leaves the model signed out.
        ContentServer.data().put("currentUser", ""); // signed out, the post row asks to log in
        ZhiyueModel model = ((ZhiyueApplication) act.getApplication()).getZhiyueModel();
        model.queryUser(ExcuteType.REMOTE);
        // Row index 5 asks for login first. After login, an onActivityResult with result code 1
        // for the same request code makes the screen go on to TougaoActivity.
        menuList.getChildAt(5).performClick();
        ShadowActivity.IntentForResult login = next(act);
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        model.login("阿华", "ahua123");
        act.onActivityResult(login.requestCode, 1, null);
        assertEquals(TougaoActivity.class.getName(), next(act).intent.getComponent().getClassName());
    }

    @Test
    public void refusedPostsSendNothing() throws Exception {
        open(false);
        // Empty text is refused with a toast and records no upload.
        post("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedService());
        act.finish();
        assertEquals(CommentActivity.UNCOMMENTED, shadowOf(act).getResultCode());

        // Opening with authorBlocked true refuses posts with the blacklist toast.
        open(true);
        post("拉黑了也想说");
        assertEquals("你已被列入作者黑名单，不能发言", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedService());

        // A blocked flag on u1 refuses posts with the muted toast.
        user("u1").put("blocked", true);
        open(false);
        post("禁言了也想说");
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedService());

        // When signed out, the send key opens the login screen instead of posting.
        ContentServer.data().put("currentUser", "");
        open(false);
        EditText text = view(R.id.text);
        text.setText("游客");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(VipLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(act).getNextStartedService());
    }
}
