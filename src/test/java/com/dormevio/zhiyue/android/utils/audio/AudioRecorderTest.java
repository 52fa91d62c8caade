/*
 * Checks three things about AudioRecorder: each recording gets its own file, elapsed seconds
 * follow the main looper's clock, and onDurationReached fires exactly once at 60 seconds. The
 * listener counts cap callbacks and stops the recorder itself. Any call to onError fails the test.
 */
package com.dormevio.zhiyue.android.utils.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void ownFilePerRecordingAndCapAt60s() {
        File dir = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getSystemManager().getAppAudioDir();
        // A one-element array, so the anonymous listener can change the count.
        final int[] reached = {0};
        final AudioRecorder recorder = new AudioRecorder(dir + File.separator + "rec");
        recorder.setListener(new AudioRecorder.Listener() {
            public void onError(String error_msg) { fail(error_msg); }
            public void onDurationReached() { reached[0]++; recorder.stopRecording(); }
        });
        recorder.startRecording();
        String first = recorder.getCurFileName();
        // Idling the main looper for 10 simulated seconds is what makes getDuration report 10
        // below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        recorder.stopRecording();
        assertEquals(10, recorder.getDuration());

        recorder.startRecording();
        assertNotEquals(first, recorder.getCurFileName());
        // After 59 seconds the cap has not fired. One more second reaches 60, which fires it
        // exactly once and leaves the duration at 60.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, reached[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reached[0]);
        assertEquals(60, recorder.getDuration());
    }
}
