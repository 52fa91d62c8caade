/*
 * Tests the block list screen with the community test's load, pull, rows and footer helpers.
 * Blocked users come from a user's blocks in the server data and load in pages. A pull to refresh
 * after the blocks are emptied shows the empty state. A later screen opened with the server down
 * shows that stored state, and no error toast.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import static com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest.*;
import static org.junit.Assert.*;

import com.dormevio.zhiyue.android.R;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    BlockListActivity start() throws Exception {
        BlockListActivity a = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        load(a, null);
        return a;
    }

    @Test
    public void blockedUsersFromServerOrCacheRefreshedAndPaged() throws Exception {
        ContentServer.startFresh();
        ArrayNode users = ContentServer.data().withArray("users");
        // The blocks array of the first user in the data is filled, and each of the twenty new
        // users becomes one blocked entry.
        ArrayNode blocks = ((ObjectNode) users.get(0)).withArray("blocks");
        for (int i = 0; i < 20; i++) {
            users.addObject().put("id", "b" + i).put("name", "用户" + i);
            blocks.add("b" + i);
        }
        BlockListActivity a = start();
        assertEquals(20, rows(a, R.id.list).getCount());
        load(a, footer(a, R.id.list));
        // Twenty blocked users page as 20 and then 3 more, 23 in all, so the seed data adds three.
        assertEquals(23, rows(a, R.id.list).getCount());

        // Emptying the blocks and pulling replaces the list with an empty one, so the footer shows
        // the empty text.
        blocks.removeAll();
        pull(a, R.id.list);
        assertEquals("没有屏蔽任何人", footer(a, R.id.list).getText());

        ContentServer.stop();
        // A new screen with the server stopped shows the empty state kept from the last load, and
        // no failure toast.
        BlockListActivity cached = start();
        assertEquals("没有屏蔽任何人", footer(cached, R.id.list).getText());
        assertNull(ShadowToast.getLatestToast());
    }
}
