/*
 * Tests the three menu activities against the content server. They show stored columns before
 * loading, follow server changes, and open each column type to its screen while enter and exit
 * events are logged. They also ask anonymous users to log in, show the admin buttons to a VIP
 * user, and exit on a second back press within two seconds. A replaced executor queues AsyncTask
 * work for drain to run, so each test decides when background loads finish. Helpers find views by
 * their shown text and read the page counter and the recorded starts.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class NavMenuTest {
    // AsyncTasks wait here until drain(), so each step's background work runs at a known point
    final List<Runnable> tasks = new ArrayList<Runnable>();

    @Before
    public void start() throws Exception {
        ContentServer.startFresh();
        // overrideExecutor routes every AsyncTask through this executor, which only queues it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) {
                tasks.add(r);
            }
        });
    }

    @After
    public void stop() {
        ContentServer.stop();
    }

    /**
     * Repeats until a pass leaves no task, because a finished task can post a main-looper result
     * that queues a new task.
     */
    void drain() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (!tasks.isEmpty())
                tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!tasks.isEmpty());
    }

    /**
     * Makes id the server's current user and returns that user's entry so the test can change it;
     * null when no user has that id, as with the empty anonymous id.
     */
    static ObjectNode user(String id) {
        ContentServer.data().put("currentUser", id);
        for (JsonNode u : ContentServer.data().get("users"))
            if (u.get("id").asText().equals(id))
                return (ObjectNode) u;
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; null when none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    static String counter(Activity a) {
        // On page 1 of 2 it reads 1/2.
        return ((TextView) view(a, R.id.nav_page_current)).getText() + "/" + ((TextView) view(a, R.id.nav_page_total)).getText();
    }

    /** Taps a column's item as a user would (the item view carries the click listener). */
    void tap(Activity a, String name) {
        // The name must be on screen, since find returns null otherwise.
        View v = find(a.getWindow().getDecorView(), name);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        drain();
    }

    void click(Activity a, int id) {
        view(a, id).performClick();
        drain();
    }

    static Intent opened(Activity a, String screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Compares only the simple class name, dropping everything up to the last dot, and
        // consumes that start.
        assertEquals(screen, i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return i;
    }

    static void loginAsked(Activity a, int requestCode) {
        opened(a, "VipLoginActivity");
        // The login start is also recorded as a start for result, so its request code is checked
        // there.
        assertEquals(requestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void menusShowColumnsCachedFirstAndFollowTheServer() {
        Activity grid = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        drain();
        // The seeded columns fill two pages.
        assertEquals("1/2", counter(grid));
        assertNotNull(find(grid.getWindow().getDecorView(), "头条"));
        ((ViewPager) view(grid, R.id.nav_grid_pager)).setCurrentItem(1);
        assertEquals("2/2", counter(grid));

        ArrayNode columns = (ArrayNode) ContentServer.data().get("columns");
        columns.remove(0);
        columns.remove(0);
        // Removing the first two columns leaves one page; idling one second lets the menu's
        // delayed reload start, and drain finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drain();
        assertEquals("1/1", counter(grid));
        assertNull(find(grid.getWindow().getDecorView(), "头条"));
        assertNotNull(find(grid.getWindow().getDecorView(), "会员专享"));

        // later menus start from the stored columns, before any load
        Activity split = Robolectric.buildActivity(SplitMenuActivity.class).setup().get();
        assertEquals("1/1", counter(split));
        assertNotNull(find(split.getWindow().getDecorView(), "会员专享"));
        Activity vertical = Robolectric.buildActivity(VerticalMenuActivity.class).setup().get();
        assertEquals("知阅", ((TextView) view(vertical, R.id.nav_vertical_title)).getText().toString());
        assertNotNull(find(vertical.getWindow().getDecorView(), "会员专享"));
        drain();
        // The background image appears only after the queued load has run.
        assertNotNull(((ImageView) view(split, R.id.nav_grid_bg)).getDrawable());

        // a new start of the app with the server down shows the columns stored before
        ContentServer.stop();
        grid.getApplication().onCreate();
        Activity restarted = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        // With the server stopped the load fails, yet the stored column still shows.
        drain();
        assertNotNull(find(restarted.getWindow().getDecorView(), "会员专享"));
    }

    @Test
    public void tapOpensColumnByTypeAndLogsEnterAndExit() throws Exception {
        Activity a = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        drain();
        // Each tap opens the screen for that column's type; the intent carries the clip id, or for
        // the liked column only its title.
        tap(a, "头条");
        assertEquals("101", MainActivityFactory.getInputMeta(opened(a, "MainColumnActivity")).getClipId());
        tap(a, "我的订阅");
        assertEquals("102", MainActivityFactory.getInputMeta(opened(a, "MainColumnActivity")).getClipId());
        tap(a, "我的收藏");
        MainMeta liked = MainActivityFactory.getInputMeta(opened(a, "MainColumnActivity"));
        assertEquals("我的收藏", liked.getTitle());
        assertNull(liked.getClipId());
        tap(a, "社区讨论");
        assertEquals("社区讨论", opened(a, "CommunityActivity").getStringExtra("title"));
        tap(a, "在线聊天");
        opened(a, "ChattingActivity");
        // The chat column's name becomes the chat title the application keeps.
        assertEquals("在线聊天", ((ZhiyueApplication) a.getApplication()).getChattingTitle());
        tap(a, "我要爆料");
        opened(a, "TougaoActivity");
        tap(a, "活动报名");
        assertEquals("http://127.0.0.1:18765/column/107", opened(a, "InternalBrowserActivity").getStringExtra("url"));
        tap(a, "会员专享");
        // For a non-VIP user, the VIP column asks for login with request code 7 and shows a toast.
        loginAsked(a, 7);
        assertEquals("仅VIP用户才可以查看", ShadowToast.getTextOfLatestToast());

        ArrayNode logs = (ArrayNode) ContentServer.data().get("logs");
        // Logs are sent in the background, so the test waits up to 2 s for five entries.
        for (int i = 0; i < 100 && logs.size() < 5; i++)
            Thread.sleep(20);
        List<String> events = new ArrayList<String>();
        for (JsonNode log : logs)
            events.add(log.get("action").asText() + log.get("id").asText());
        // Sorted because arrival order is not fixed; 107 logs only an enter, while 101 and 102
        // also log exits.
        Collections.sort(events);
        assertEquals("[enter101, enter102, enter107, exit101, exit102]", events.toString());

        // a launch naming a column of a type that only the menu items open
        Robolectric.buildActivity(VerticalMenuActivity.class,
                new Intent().putExtra(MainActivityFactory.ARG_CLIP_ID, "102")).setup();
        drain();
        // The unopenable type is reported with a toast.
        assertEquals("未知栏目类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anonymousMenuAsksToLogIn() {
        user("");
        Activity a = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        drain();
        // For an anonymous user, publish and search are hidden and the avatar opens login.
        assertEquals(View.GONE, view(a, R.id.nav_btn_publish).getVisibility());
        assertEquals(View.GONE, view(a, R.id.nav_btn_search).getVisibility());
        click(a, R.id.user_avatar);
        opened(a, "VipLoginActivity");
        tap(a, "在线聊天");
        // Login-only columns ask for login with their own request codes, 1 for chat and 6 for the
        // browser column.
        loginAsked(a, 1);
        tap(a, "活动报名");
        loginAsked(a, 6);
        assertEquals("仅登录用户才可以查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipAdminButtonsAndVipColumn() {
        // u2 is made VIP on the server before the menu loads the user.
        user("u2").put("vip", true);
        Activity a = Robolectric.buildActivity(SplitMenuActivity.class).setup().get();
        drain();
        assertEquals(View.VISIBLE, view(a, R.id.nav_btn_search).getVisibility());
        click(a, R.id.nav_btn_setting);
        opened(a, "SettingActivity");
        click(a, R.id.nav_btn_search);
        opened(a, "SearchResultActivity");
        click(a, R.id.user_avatar);
        opened(a, "VipCenterActivity");
        assertEquals(View.VISIBLE, view(a, R.id.nav_btn_publish).getVisibility());
        click(a, R.id.nav_btn_publish);
        // Publish opens with a draft extra.
        assertTrue(opened(a, "PublishActivity").hasExtra("draft"));
        tap(a, "会员专享");
        // A VIP user opens the VIP column directly as clip 108.
        assertEquals("108", MainActivityFactory.getInputMeta(opened(a, "MainColumnActivity")).getClipId());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        Activity a = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the press-again toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        // After more than two seconds this press counts as a first press again, so the menu stays
        // open; the next press, within two seconds, finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
