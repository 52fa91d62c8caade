/*
 * Owns one MediaRecorder at a time: startRecording closes any running recording, picks the next
 * numbered file and arms a 60-second timer on the main thread; stopRecording cancels the timer and
 * releases the recorder. The timer only tells the listener and does not stop the recording itself.
 * getDuration reads the shared start and stop times.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Records voice with MediaRecorder to a new m4a file per recording, named after the base file name.
 * A recording that reaches 60 s calls the listener's onDurationReached.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final long MAX_DURATION = 60 * 1000;

    public interface Listener {
        void onError(String error_msg);

        void onDurationReached();
    }

    protected String mFileName;
    private final String baseFileName;
    private int recordCount;
    private MediaRecorder recorder;
    private long startTime;
    private long stopTime;
    private Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable durationReached = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onDurationReached();
        }
    };

    public AudioRecorder(String baseFileName) {
        this.baseFileName = baseFileName;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getCurFileName() {
        return mFileName;
    }

    /** Seconds recorded: so far while recording, else of the last recording. */
    public long getDuration() {
        // Whole seconds, rounded down: a recording started at uptime 10000 ms and read at 25500 ms
        // gives 15.
        return ((recorder != null ? SystemClock.uptimeMillis() : stopTime) - startTime) / 1000;
    }

    public void startRecording() {
        stopRecording();
        // Numbering starts at 1 and never resets: base "/x/rec" gives "/x/rec_1.m4a", then
        // "/x/rec_2.m4a".
        mFileName = baseFileName + "_" + (++recordCount) + ".m4a";
        // Both times start equal, so a recording stopped at once lasts 0 s.
        startTime = stopTime = SystemClock.uptimeMillis();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, then prepare and
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFileName);
            recorder.prepare();
            recorder.start();
            handler.postDelayed(durationReached, MAX_DURATION);
        } catch (Exception e) {
            Log.e(TAG, e);
            if (listener != null)
                listener.onError("录音失败");
        }
    }

    public void stopRecording() {
        // The timer is cleared even when there is no recorder, so a stale 60 s callback never
        // fires after a stop.
        handler.removeCallbacks(durationReached);
        if (recorder == null)
            return;
        stopTime = SystemClock.uptimeMillis();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start has no data to write
            Log.e(TAG, e);
        }
        recorder.release();
        recorder = null;
    }
}
