package com.dormevio.zhiyue.android.view.ayncio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainColumnActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The user checks, through the menu's column, chat and post actions. */
@RunWith(RobolectricTestRunner.class)
public class VenderLoaderTest {
    private static final int LOGIN_FOR_CHATTING = 1, LOGIN_FOR_GOTOCLIP = 6, VIP_LOGIN_FOR_GOTOCLIP = 7;
    private Activity activity;
    private ZhiyueModel model;
    private MenuAction menuAction;

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
        menuAction = new MenuAction(activity, new Reloader(activity), LOGIN_FOR_CHATTING, 4, 3, 5,
                LOGIN_FOR_GOTOCLIP, VIP_LOGIN_FOR_GOTOCLIP);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** Opens the column and waits for what the check started. */
    private ShadowActivity.IntentForResult open(String clipId) throws Exception {
        menuAction.gotoClip(model.queryAppClips(ExcuteType.LOCAL_FIRST, false).getClip(Long.parseLong(clipId)));
        return started();
    }

    private ShadowActivity.IntentForResult started() throws Exception {
        ShadowActivity.IntentForResult started;
        for (long end = System.currentTimeMillis() + 10000; (started = shadowOf(activity).getNextStartedActivityForResult()) == null; Thread.sleep(20)) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
        return started;
    }

    private void assertLogin(int requestCode, ShadowActivity.IntentForResult started) {
        assertEquals(VipLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void silencedUserIsStopped() throws Exception {
        assertFalse(VenderLoader.checkBlocked(model.queryUser(ExcuteType.REMOTE), activity));
        ContentServer.data().put("currentUser", "u3");
        assertTrue(VenderLoader.checkBlocked(model.queryUser(ExcuteType.REMOTE), activity));
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anonymousIsSentToLogin() throws Exception {
        ContentServer.data().put("currentUser", "");
        menuAction.gotoChatting(null);
        assertLogin(LOGIN_FOR_CHATTING, started());
        assertLogin(LOGIN_FOR_GOTOCLIP, open("107"));
        model.login("小明", "xiaoming123");
        assertEquals(ZhiyueUrl.genAppColumnUrl("107"), open("107").intent.getStringExtra(InternalBrowserFactory.ARG_URL));
    }

    @Test
    public void onlyVipOpensVipColumn() throws Exception {
        assertLogin(VIP_LOGIN_FOR_GOTOCLIP, open("108"));
        ((ObjectNode) ContentServer.data().get("users").get(0)).put("vip", true);
        model.queryUser(ExcuteType.REMOTE);
        assertEquals(MainColumnActivity.class.getName(), open("108").intent.getComponent().getClassName());
    }
}
