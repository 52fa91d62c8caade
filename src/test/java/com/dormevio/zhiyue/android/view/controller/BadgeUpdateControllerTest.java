/*
 * Tests how the badge types map to their parents, and how BadgeUpdateController passes count
 * broadcasts to its refreshables. The controller is built for one type, given refreshables and
 * registered, then receives counts sent through BadgeRequestFactory. The refreshable records each
 * set as its count and each clear as null, so the whole order of calls compares as one list.
 */
package com.dormevio.zhiyue.android.view.controller;

import static android.os.Looper.getMainLooper;
import static com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory.getParentType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeUpdateControllerTest {

    @Test
    public void parentTypes() {
        // chat and contrib roll up into newhomemsg, and message and comment into newmsg; the
        // parent types and draft have no parent.
        assertEquals(Type.newhomemsg, getParentType(Type.chat));
        assertEquals(Type.newhomemsg, getParentType(Type.contrib));
        assertEquals(Type.newmsg, getParentType(Type.message));
        assertEquals(Type.newmsg, getParentType(Type.comment));
        assertNull(getParentType(Type.newmsg));
        assertNull(getParentType(Type.draft));
    }

    @Test
    public void setClearAndDuplicates() {
        Context c = RuntimeEnvironment.getApplication();
        final List<Integer> seen = new ArrayList<Integer>();
        BadgeRefreshable r = new BadgeRefreshable() {
            public void set(int count) { seen.add(count); }
            // A clear is recorded as null so it stands apart from set(0).
            public void clear() { seen.add(null); }
        };
        BadgeUpdateController controller = new BadgeUpdateController(c, Type.comment);
        controller.addBadgeRefreshable(r);
        // Added twice, yet each broadcast shows once in seen, so a duplicate refreshable is not
        // kept twice.
        controller.addBadgeRefreshable(r);
        controller.register();
        BadgeRequestFactory.sendBadgeUpdateIntent(c, 3, Type.comment);
        // A chat count is for another type and must not reach this controller.
        BadgeRequestFactory.sendBadgeUpdateIntent(c, 5, Type.chat);
        BadgeRequestFactory.sendBadgeUpdateIntent(c, 0, Type.comment);
        BadgeRequestFactory.sendBadgeUpdateIntent(c, -1, Type.comment);
        c.sendBroadcast(new Intent(BadgeRequestFactory.getReceiverAction(Type.comment)));
        shadowOf(getMainLooper()).idle();
        // 3 is set, while 0, -1 and a broadcast with no count each clear, giving three nulls.
        assertEquals(Arrays.asList(3, null, null, null), seen);

        // After removal a further count changes nothing, and seen stays at four entries.
        controller.removeBadgeRefreshable(r);
        BadgeRequestFactory.sendBadgeUpdateIntent(c, 2, Type.comment);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, seen.size());
    }
}
