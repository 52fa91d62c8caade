/*
 * Plays audio by URL with one MediaPlayer at a time and marks the playing item's button as
 * selected. play first tears down any current playback through recycle; recycle is also the
 * completion path and the error path.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;
import android.view.View;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Plays one audio at a time; its button is selected while it plays. Playing the same audio again
 * stops it.
 */
public class AudioPlayMap {
    private static final String TAG = "AudioPlayMap";

    private MediaPlayer player;
    private String curUrl;
    private View curButton;

    public void play(String audioUrl, final View button) {
        // Compared before recycle, because recycle clears curUrl; a second tap on the URL that is
        // playing just stops it. audioUrl must be non-null.
        boolean same = audioUrl.equals(curUrl);
        recycle();
        if (same)
            return;
        curUrl = audioUrl;
        curButton = button;
        button.setSelected(true);
        player = new MediaPlayer();
        try {
            player.setDataSource(audioUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    recycle();
                }
            });
            // Preparing asynchronously keeps streaming off the calling thread; the prepared
            // listener then starts playback.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, e);
            // Clears the selection just set and frees the half-built player.
            recycle();
            Notice.notice(button.getContext(), "播放失败");
        }
    }

    public void recycle() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (curButton != null)
            curButton.setSelected(false);
        curButton = null;
        curUrl = null;
    }
}
