/*
 * Checks the whole path of a voice comment. An AudioCommentDraft handed to
 * DraftUploadService.start is uploaded to the ContentServer. It then shows up, with its duration,
 * audio bytes and author, on a fresh comment screen for article a2. setUp records the intent
 * CommentActivityFactory.start produces, so every screen in the test is built from the same
 * extras. upload runs the service by hand and waits for its toast; shownComments then polls a new
 * screen until its list holds comments.
 */
package com.dormevio.zhiyue.android.service.draft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A voice comment handed to DraftUploadService reaches the stand-in and comes back in the article's comments. */
@RunWith(RobolectricTestRunner.class)
public class DraftUploadServiceTest {
    private Intent commentIntent;

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
        // This activity exists only to start the comment screen, so that its recorded intent can
        // be reused.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivityFactory.start(launcher, "a2", new ArticleStat(), new UserStat(), false, 1);
        commentIntent = shadowOf(launcher).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** Runs the service on the intent that was handed to startService, until it has noticed the outcome. */
    private void upload(Activity activity) throws Exception {
        // Robolectric records startService without running the service. The test therefore takes
        // that intent and drives the service itself, calling create and then startCommand with
        // flags 0 and start id 1.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // Clears earlier toasts so that an old one cannot end the wait below.
        ShadowToast.reset();
        Robolectric.buildService(DraftUploadService.class, intent).create().startCommand(0, 1);
        // Upload results arrive through the main looper. The loop idles it every 20 ms of real
        // time until any toast appears, failing after 10 seconds. Only after the wait does the
        // test require the success text.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null; Thread.sleep(20)) {
            assertTrue("no notice", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /** The comments that a fresh comment screen of the article shows once loaded. */
    private List<ArticleComment> shownComments() throws Exception {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
        List<ArticleComment> shown = new ArrayList<ArticleComment>();
        // The loop ends once at least one ArticleComment is found. Adapter items of other types
        // are skipped.
        for (long end = System.currentTimeMillis() + 10000; shown.isEmpty(); Thread.sleep(20)) {
            assertTrue("no comments shown", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            ListAdapter adapter = ((LoadMoreListView) activity.findViewById(R.id.comment_list)).getRefreshableView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof ArticleComment)
                    shown.add((ArticleComment) adapter.getItem(i));
            }
        }
        return shown;
    }

    @Test
    public void audioCommentComesBack() throws Exception {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
        File voice = File.createTempFile("voice", ".m4a");
        // These four bytes are later compared byte for byte with what the returned audio URL
        // serves, so the server must keep the file content unchanged.
        byte[] recorded = {1, 2, 3, 4};
        Files.write(voice.toPath(), recorded);
        // The duration string "4" given here is what getDuration must return for the uploaded
        // comment.
        DraftUploadService.start(activity, new AudioCommentDraft(System.currentTimeMillis(), "a2", null, "",
                "m4a", voice.getPath(), "4", UploadStat.UN_PROCESS), false);
        upload(activity);

        List<ArticleComment> shown = shownComments();
        // The fresh screen lists 4 comments, and the new one must be the first of them.
        assertEquals(4, shown.size());
        assertEquals("4", shown.get(0).getDuration());
        InputStream audio = new URL(shown.get(0).getAudio()).openStream();
        assertArrayEquals(recorded, audio.readAllBytes());
        // The author is the signed-in first user, whose shipped name is 小明.
        assertEquals("小明", shown.get(0).getUserName());
    }
}
