/*
 * Checks that unread counts in the ContentServer's first user reach three places: the grid menu's
 * badges, the bubble view, and the community board's notification banner. It also checks that
 * zeroing those counts hides all three. The test edits that user's JSON between phases and
 * advances the main looper in 30-second steps so the app can pick up each change. It then checks
 * that three views stay hidden when the contribution count comes back: a recreated board, a
 * finished board, and a badge whose grid item was redrawn.
 */
package com.dormevio.zhiyue.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;
import com.dormevio.zhiyue.android.view.widget.BadgeView;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewMessageBadgeTest {

    @After
    public void stop() {
        ContentServer.stop();
    }

    /** Shipped counts of user u1: comment 1, message 3, 4 unread contribution messages. */
    @Test
    public void countsShowOnMenuAndCommunityAndZeroClears() throws Exception {
        ContentServer.startFresh();
        ObjectNode me = (ObjectNode) ContentServer.data().get("users").get(0);
        ((ObjectNode) me.get("counts")).put("chat", 5);
        Activity menu = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        // Waits up to 300 rounds of 10 ms for the chat item's badge to exist and be visible. badge
        // returns null until the grid has laid out that item.
        for (int i = 0; i < 300 && !shown(badge(menu, "在线聊天")); i++)
            step(10);
        assertEquals("5", badge(menu, "在线聊天").getText().toString());
        assertEquals("4", badge(menu, "社区讨论").getText().toString());
        assertEquals(View.VISIBLE, badge(menu, "社区讨论").getVisibility());
        View bubble = menu.findViewById(R.id.btn_buble);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        item(menu, "社区讨论").performClick();
        // The board is built from the intent the menu click recorded, so it gets the extras the
        // menu passed.
        ActivityController<CommunityActivity> board = Robolectric.buildActivity(CommunityActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        TextView banner = (TextView) board.get().findViewById(R.id.notification);
        for (int i = 0; i < 300 && !shown(banner); i++)
            step(10);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ((ObjectNode) me.get("counts")).put("chat", 0).put("comment", 0).put("message", 0);
        me.put("msgSeen", 1000);
        step(30000);
        for (int i = 0; i < 300 && shown(badge(menu, "在线聊天")); i++)
            step(10);
        assertEquals(View.GONE, badge(menu, "社区讨论").getVisibility());
        assertEquals(View.GONE, bubble.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());

        // a board destroyed on rotation, a finished one and a redrawn menu item no longer get the
        // contribution count
        board.recreate();
        CommunityActivityTest.load(board.get(), null);
        TextView rebuiltBanner = (TextView) board.get().findViewById(R.id.notification);
        step(30000); // the zero count hides what the stored list showed
        for (int i = 0; i < 300 && shown(rebuiltBanner); i++)
            step(10);
        board.get().finish();
        // This reference is taken before notifyDataSetChanged, so it keeps pointing at the badge
        // of the old item view. That badge must stay GONE even after the count returns.
        BadgeView redrawn = badge(menu, "社区讨论");
        ((BaseAdapter) ((GridView) item(menu, "社区讨论").getParent()).getAdapter()).notifyDataSetChanged();
        step(10);
        // Setting msgSeen back to 0 brings the contribution count back. This is what gives the
        // final checks their meaning: the live menu badge shows again while the old banners and
        // the old badge stay GONE.
        me.put("msgSeen", 0);
        step(30000);
        for (int i = 0; i < 300 && !shown(badge(menu, "社区讨论")); i++)
            step(10);
        assertEquals(View.VISIBLE, badge(menu, "社区讨论").getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, rebuiltBanner.getVisibility());
        assertEquals(View.GONE, redrawn.getVisibility());
    }

    private static void step(long millis) throws InterruptedException {
        // The real 10 ms sleep gives background work time to post its results before the looper
        // runs everything due within the given span of simulated time.
        Thread.sleep(10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown menu item with that name. */
    private static View item(Activity activity, String clipName) {
        // Takes the first view whose text matches the name and climbs until its parent is a
        // GridView, so the result is the whole grid cell. The result is null when no view has that
        // text or none of its ancestors sits in a GridView.
        ArrayList<View> names = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(names, clipName, View.FIND_VIEWS_WITH_TEXT);
        View item = names.isEmpty() ? null : names.get(0);
        while (item != null && !(item.getParent() instanceof GridView))
            item = (View) item.getParent();
        return item;
    }

    private static BadgeView badge(Activity activity, String clipName) {
        View item = item(activity, clipName);
        return item == null ? null : find(item);
    }

    /**
     * Depth-first search that returns the first BadgeView found. The loop condition stops scanning
     * siblings as soon as a child subtree yields one.
     */
    private static BadgeView find(View view) {
        if (view instanceof BadgeView)
            return (BadgeView) view;
        BadgeView badge = null;
        for (int i = 0; badge == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            badge = find(((ViewGroup) view).getChildAt(i));
        return badge;
    }

    private static boolean shown(View view) {
        // A null view counts as not shown, so the waiting loops work before the view exists.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
