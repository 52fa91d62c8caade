/*
 * Tests that launching the grid menu with an extra naming a column, an article or chat opens that
 * screen. It also provides next, which other tests use to wait for the next activity a screen
 * starts for result. The columns and the user are first fetched from the server, then the
 * application's onCreate runs again so the menu starts from what the model stored.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import static android.os.Looper.getMainLooper;
import static com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A launch intent of the menu that names an article, a column or chat opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainAttatchedEventControllerTest {

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    public static ShadowActivity.IntentForResult next(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started;
        // Idles the main looper every 20 ms until the activity records a start-for-result, failing
        // after 10 s; each call consumes one recorded start, so repeated calls return the starts
        // in order.
        for (long end = System.currentTimeMillis() + 10000; (started = shadowOf(activity).getNextStartedActivityForResult()) == null; Thread.sleep(20)) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
        return started;
    }

    private Intent launch(Intent intent) throws Exception {
        // Builds a fresh menu from the launch intent and returns the intent of the screen that
        // menu opened.
        return next(Robolectric.buildActivity(GridMenuActivity.class, intent).setup().get()).intent;
    }

    @Test
    public void launchIntentOpensArticleColumnOrChat() throws Exception {
        ContentServer.startFresh();
        ContentServer.data().put("currentUser", "u3");
        ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
        // Both queries go to the server and fill the model before the restart.
        application.getZhiyueModel().queryAppClips(ExcuteType.REMOTE, application.isNav());
        application.getZhiyueModel().queryUser(ExcuteType.REMOTE);
        // a new start of the app, which finds the columns and the user that the last run stored
        application.onCreate();

        Intent column = launch(new Intent().putExtra(ARG_CLIP_ID, "101"));
        // The column intent builds the column screen, whose header must show the name of column
        // 101.
        TextView title = (TextView) Robolectric.buildActivity(MainColumnActivity.class, column).setup().get().findViewById(R.id.header_title);
        assertEquals("头条", title.getText().toString());

        Intent article = launch(new Intent().putExtra(ARG_ARTICLE_ID, "a1"));
        // The article id travels as the comment screen's input.
        assertEquals("a1", CommentActivityFactory.getInputArticleId(article));
        // u3 is silenced on the site, not blocked by the article's author
        assertFalse(CommentActivityFactory.getInputUserBlocked(article));

        Intent chat = launch(new Intent().putExtra(ARG_CHAT, true));
        // The chat extra opens ChattingActivity directly.
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
    }
}
