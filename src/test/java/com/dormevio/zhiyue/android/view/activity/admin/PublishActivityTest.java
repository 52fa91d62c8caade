/*
 * Drives an admin publish from end to end against the in-process content server. The menu's
 * publish button yields an intent, and that intent builds the publish screen. Filling the title
 * and text and calling onPublish records a start of the draft upload service, which the test then
 * creates and runs itself so the draft reaches the server. The server starts fresh here and is
 * stopped after the test, so no data carries over.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventControllerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;
import com.fasterxml.jackson.databind.JsonNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An admin's publish button opens an article draft, which reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void adminPublishReachesServer() throws Exception {
        ContentServer.startFresh();
        // The menu reads this user when it is built; with u2 the publish button is shown, as
        // NavMenuTest also checks.
        ContentServer.data().put("currentUser", "u2");
        GridMenuActivity menu = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        menu.findViewById(R.id.nav_btn_publish).performClick();
        // next waits for the menu's start-for-result; building PublishActivity from that intent
        // gives the screen the button would open.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(menu).intent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_title)).setText("新闻");
        ((EditText) publish.findViewById(R.id.publish_text)).setText("正文");
        // Publishing only records a start of the upload service; nothing reaches the server until
        // that service is run below.
        publish.onPublish(null);

        // Taken before the upload so the wait below watches this node grow; the seeded list is
        // expected to hold two entries, so the new article lands at index 2.
        JsonNode articles = ContentServer.data().get("articles");
        // Robolectric records started services rather than running them, so the upload runs by
        // building the service from the recorded intent and calling startCommand.
        Robolectric.buildService(DraftUploadService.class, shadowOf(publish.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Polls every 20 ms, for at most 10 s, until the upload grows the list past two.
        for (long end = System.currentTimeMillis() + 10000; articles.size() == 2; Thread.sleep(20))
            assertTrue("not posted", System.currentTimeMillis() < end);
        assertEquals("新闻", articles.get(2).path("title").asText());
        assertEquals("正文", articles.get(2).path("content").asText());
    }
}
