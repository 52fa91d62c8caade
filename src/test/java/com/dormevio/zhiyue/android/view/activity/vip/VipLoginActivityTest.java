/*
 * Tests the login screen through the model against the content server. A wrong password shows a
 * failure toast and leaves the screen open and the application's user-changed flag unset. The
 * right password finishes the screen with result code 1, sets the flag and makes the model's user
 * the logged-in name.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipLoginActivityTest {

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /**
     * Fills in the fixed name and the given password, calls onLogin, and waits up to 10 s for a
     * toast or for the screen to finish, idling the main looper every 20 ms so the answer is
     * delivered.
     */
    private void login(VipLoginActivity activity, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.login_name)).setText("阿华");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // Reset so a toast from an earlier attempt cannot end the wait at once.
        ShadowToast.reset();
        activity.onLogin(null);
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && !activity.isFinishing(); Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void logsInThroughModel() throws Exception {
        ContentServer.startFresh();
        // An empty current user starts the session as anonymous, so only this login can set the
        // user-changed flag.
        ContentServer.data().put("currentUser", "");
        VipLoginActivity activity = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
        ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();

        login(activity, "wrong");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(application.isUserChanged());

        login(activity, "ahua123");
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(application.isUserChanged());
        assertEquals("阿华", application.getZhiyueModel().getUser().getName());
    }
}
