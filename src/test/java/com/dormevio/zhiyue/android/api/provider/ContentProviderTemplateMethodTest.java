/*
 * Checks how ZhiyueModel.queryUser behaves under each ExcuteType, using the first user's name on
 * the ContentServer to tell a server answer from a stored one. With the server up, REMOTE_ONLY
 * returns the server's user without storing it, LOCAL_FIRST keeps returning the copy it stored,
 * and REMOTE_FIRST and REMOTE read the server again. With the server down, every type throws
 * NetworkUnusableException until a REMOTE call has stored the user. After that, LOCAL_FIRST and
 * REMOTE_FIRST answer from the stored copy.
 */
package com.dormevio.zhiyue.android.api.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.fasterxml.jackson.databind.node.ObjectNode;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four ExcuteType paths, told apart by renaming the user on the stand-in between calls. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTemplateMethodTest {
    private ZhiyueModel model;

    @Before
    public void setUp() throws Exception {
        ContentServer.startFresh();
        model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /**
     * Changes the name only on the server, so any call that still returns the old name answered
     * from stored data.
     */
    private void rename(String name) {
        ((ObjectNode) ContentServer.data().get("users").get(0)).put("name", name);
    }

    private void assertUnreachable(ExcuteType type) throws Exception {
        try {
            model.queryUser(type);
            // fail throws an AssertionError, which the catch below does not take, so a type that
            // answers makes the test fail.
            fail(type + " answered without the server");
        } catch (NetworkUnusableException expected) {
        }
    }

    @Test
    public void serverUp() throws Exception {
        assertEquals("小明", model.queryUser(ExcuteType.REMOTE_ONLY).getName());
        // REMOTE_ONLY leaves the model's user unset, so the LOCAL_FIRST call on the next line has
        // nothing stored and must reach the server.
        assertNull(model.getUser());
        assertEquals("小明", model.queryUser(ExcuteType.LOCAL_FIRST).getName());
        rename("大明");
        // The previous LOCAL_FIRST call stored this name, so the rename is not seen.
        assertEquals("小明", model.queryUser(ExcuteType.LOCAL_FIRST).getName());
        assertEquals("大明", model.queryUser(ExcuteType.REMOTE_FIRST).getName());
        rename("明明");
        assertEquals("明明", model.queryUser(ExcuteType.REMOTE).getName());
        assertEquals("明明", model.getUser().getName());
    }

    @Test
    public void serverDown() throws Exception {
        ContentServer.stop();
        for (ExcuteType type : ExcuteType.values())
            assertUnreachable(type);
        ContentServer.startFresh();
        // This REMOTE call stores the user, which the two calls after the server stops rely on.
        model.queryUser(ExcuteType.REMOTE);
        ContentServer.stop();
        assertEquals("小明", model.queryUser(ExcuteType.LOCAL_FIRST).getName());
        assertEquals("小明", model.queryUser(ExcuteType.REMOTE_FIRST).getName());
        assertUnreachable(ExcuteType.REMOTE);
        assertUnreachable(ExcuteType.REMOTE_ONLY);
    }
}
