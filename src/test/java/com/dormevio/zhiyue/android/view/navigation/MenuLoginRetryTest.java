/*
 * Tests that each action an anonymous user asks for from the grid menu runs again when the login
 * it started returns 1. Each action starts the login screen, and the test keeps that start's
 * request code. A result other than 1 starts nothing. After a real login through the model, each
 * code reopens its action's screen. A VIP-only column opens only after the user is also made VIP
 * on the server.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventControllerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.InternalBrowserActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainColumnActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** What an anonymous user asks for from the menu runs again once the login answers 1. */
@RunWith(RobolectricTestRunner.class)
public class MenuLoginRetryTest {
    /**
     * Built in the test and read by the helpers; this one menu receives every login result.
     */
    private GridMenuActivity menu;

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    private int login() throws Exception {
        // Each action must start the login screen for result, and its request code is the key
        // passed back when it returns.
        ShadowActivity.IntentForResult started = next(menu);
        assertEquals(VipLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.requestCode;
    }

    private void assertRetried(int requestCode, Class<?> screen) throws Exception {
        // Calls onActivityResult directly with result 1, which the menu treats as a completed
        // login.
        menu.onActivityResult(requestCode, 1, null);
        assertEquals(screen.getName(), next(menu).intent.getComponent().getClassName());
    }

    @Test
    public void actionsAskingForLoginRunAgainAfterIt() throws Exception {
        ContentServer.startFresh();
        ContentServer.data().put("currentUser", "");
        // Launching with the chat extra asks for login before anything else, which gives the first
        // code.
        menu = Robolectric.buildActivity(GridMenuActivity.class, new Intent().putExtra(MainActivityFactory.ARG_CHAT, true)).setup().get();
        int chatJump = login();
        menu.menuAction.gotoChatting(null);
        int chat = login();
        menu.menuAction.gotoPublish(null);
        int publish = login();
        menu.menuAction.gotoTougao(null);
        int tougao = login();
        // LOCAL_FIRST reads the columns the menu stored; clip 107 needs a login and opens a
        // browser, and clip 108 needs VIP.
        ClipMetaList clips = menu.application.getZhiyueModel().queryAppClips(ExcuteType.LOCAL_FIRST, false);
        menu.menuAction.gotoClip(clips.getClip(107));
        int column = login();

        // Result 0 is not a login, so nothing is started.
        menu.onActivityResult(publish, 0, null);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        // The model logs in before any result is delivered, so each retry finds a user.
        menu.application.getZhiyueModel().login("阿华", "ahua123");
        assertRetried(chatJump, ChattingActivity.class);
        assertRetried(chat, ChattingActivity.class);
        assertRetried(publish, PublishActivity.class);
        assertRetried(tougao, TougaoActivity.class);
        // Column 107 is a web column, so its retry opens the browser.
        assertRetried(column, InternalBrowserActivity.class);

        menu.menuAction.gotoClip(clips.getClip(108));
        int vipColumn = login();
        ((ObjectNode) ContentServer.data().get("users").get(1)).put("vip", true);
        menu.application.getZhiyueModel().login("阿华", "ahua123");
        assertRetried(vipColumn, MainColumnActivity.class);
    }
}
