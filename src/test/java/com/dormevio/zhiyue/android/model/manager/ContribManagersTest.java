/*
 * Exercises ContribManagers against the ContentServer's data. The first test covers paging of the
 * blocked-user list: it adds 25 blocked users so that a full first page of 20 leaves a short
 * second page of 5. The second test covers lists kept per ContribType and a contribution-message
 * cache that can be cleared locally, using only the shipped data.
 */
package com.dormevio.zhiyue.android.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContribManagersTest {
    private ContribManagers managers;

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
        managers = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().getContribManagers();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void pagesAppendUntilAShortPage() throws Exception {
        ArrayNode users = (ArrayNode) ContentServer.data().get("users");
        ArrayNode blocks = ((ObjectNode) users.get(0)).putArray("blocks");
        for (int i = 0; i < 25; i++) {
            // Each blocked id also gets an entry in users, with ids b0 to b24, so the blocked list
            // can be matched to user records.
            users.addObject().put("id", "b" + i).put("name", "B" + i);
            blocks.add("b" + i);
        }
        assertNull(managers.getBlockedUser());
        List<BlockedUser> first = managers.queryBlockedUser(ExcuteType.REMOTE_FIRST);
        assertEquals(20, first.size());
        // The first page came back full, so more are expected. The next page brings the remaining
        // 5, and that short page turns hasMore to false.
        assertTrue(managers.hasMoreBlockedUser());
        List<BlockedUser> all = managers.queryMoreBlockedUser();
        // queryMoreBlockedUser returns the combined list: 20 plus 5 gives 25.
        assertEquals(25, all.size());
        // the page list on screen is not changed by the background load
        assertEquals(20, first.size());
        assertEquals("b24", all.get(24).getUserId());
        assertFalse(managers.hasMoreBlockedUser());
    }

    @Test
    public void listsAreKeptPerTypeAndClearedLocally() throws Exception {
        ContribList mine = managers.queryContribList(ContribType.MYPOST, ExcuteType.LOCAL_FIRST);
        // Both values come from the shipped data for the signed-in user.
        assertEquals(2, mine.getItems().size());
        assertEquals("1条新回复 3条新评论", mine.getCounts().toString());
        // Only MYPOST was queried, so nothing is kept for ALL.
        assertNull(managers.getContribList(ContribType.ALL));

        assertEquals(6, managers.queryContribMessage(ExcuteType.LOCAL_FIRST).size());
        // The clear is local only. LOCAL_FIRST then returns the emptied list instead of asking the
        // server, while REMOTE fetches all 6 again.
        managers.clearContribMessage();
        assertTrue(managers.queryContribMessage(ExcuteType.LOCAL_FIRST).isEmpty());
        assertEquals(6, managers.queryContribMessage(ExcuteType.REMOTE).size());
    }
}
