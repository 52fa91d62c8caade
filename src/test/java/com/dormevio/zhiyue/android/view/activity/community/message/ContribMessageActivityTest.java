/*
 * Tests the screen that lists comments on the user's contributions. It covers loading and paging,
 * what a start with or without the new-message flag shows, pull to refresh, replies by text and by
 * voice, and clearing the list. comment adds entries on article c1 by u2 to the server's comments
 * array. Posted work is checked through the service start the screen records, not by running the
 * service.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import static com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.fasterxml.jackson.databind.node.ArrayNode;

import contentserver.ContentServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContribMessageActivityTest {
    /**
     * Set in the test before comment is first called; comment writes into it.
     */
    ArrayNode comments;

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    ContribMessageActivity start(boolean haveNewMsg) throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ContribMessageActivity.startForResult(launcher, haveNewMsg, 4);
        ContribMessageActivity a = Robolectric.buildActivity(ContribMessageActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        load(a, null);
        return a;
    }

    /**
     * Row 0's text, which the test reads to see which comment is newest on screen.
     */
    String first(Activity a) {
        return ((ContribMessageBvo) rows(a, R.id.list).getItem(0)).getText();
    }

    void comment(String id, String text) {
        comments.addObject().put("id", id).put("articleId", "c1").put("userId", "u2").put("text", text);
    }

    void touch(View v, int action) {
        // One event at 5,5 inside the view; action chooses down, up or cancel.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void listRefreshPageReplyAndClear() throws Exception {
        ContentServer.startFresh();
        model().queryUser(ExcuteType.REMOTE);
        comments = ContentServer.data().withArray("comments");
        for (int i = 0; i < 20; i++)
            comment("" + (100 + i), "评论" + i);
        ContribMessageActivity a = start(false);
        ListAdapter rows = rows(a, R.id.list);
        assertEquals(20, rows.getCount());
        load(a, footer(a, R.id.list));
        // 20 added comments plus 6 seeded ones, across two pages.
        assertEquals(26, rows.getCount());

        comment("200", "新评论");
        // A new screen without the flag shows stored rows, so the comment just added is absent;
        // with the flag it loads, and the new comment comes first.
        assertEquals("评论19", first(start(false)));
        assertEquals("新评论", first(start(true)));
        comment("201", "又一条");
        // Pulling the first screen brings the next added comment to the top.
        pull(a, R.id.list);
        assertEquals("又一条", first(a));

        View footer = a.findViewById(R.id.footer);
        // Clicking a row shows the reply bar and fills in a reply prefix naming that comment's
        // author.
        rows.getView(0, null, null).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        EditText text = (EditText) a.findViewById(R.id.text);
        assertEquals("回复 阿华：", text.getText().toString());
        text.append("谢谢");
        a.findViewById(R.id.post_comment).performClick();
        // The screen starts the upload service with the draft as a serializable extra; the draft
        // carries the replied comment's id, 201, and the full text with its prefix.
        TextCommentDraft draft = (TextCommentDraft) shadowOf(a).getNextStartedService().getSerializableExtra("draft");
        assertEquals("201", draft.getCommentId());
        assertEquals("回复 阿华：谢谢", draft.getText());
        // Posting hides the reply bar again.
        assertEquals(View.GONE, footer.getVisibility());

        // a cancelled hold stops the recording unposted; one held to the cap posts once
        rows.getView(0, null, null).performClick();
        a.findViewById(R.id.btn_switch_to_voice).performClick();
        View record = a.findViewById(R.id.btn_record);
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_CANCEL);
        // After the cancel, the recording indicator is no longer visible.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.start_record).getVisibility());
        // 61 s of looper time passes the recording cap, yet the cancelled recording still starts
        // no service.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(a).getNextStartedService());
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Held past the cap, the recording is posted as an audio draft without any release.
        assertTrue(shadowOf(a).getNextStartedService().getSerializableExtra("draft") instanceof AudioCommentDraft);
        touch(record, MotionEvent.ACTION_UP);
        // The release after that posts nothing more, so one hold gives one upload.
        assertNull(shadowOf(a).getNextStartedService());

        a.findViewById(R.id.btn_clear).performClick();
        // Clear asks first: the 20 rows of the last refresh stay until the dialog's positive
        // button is pressed.
        assertEquals(20, rows.getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the clearing work posted to the main looper finish before the count is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rows.getCount());
    }
}
