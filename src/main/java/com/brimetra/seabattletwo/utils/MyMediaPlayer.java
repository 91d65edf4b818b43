/*
 * Wraps one Android MediaPlayer per instance, created from a resource id, and passes start, stop,
 * pause, looping, release and status calls straight to it.
 */
package com.brimetra.seabattletwo.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MyMediaPlayer {

    /**
     * Each instance controls its own player.
     */
    private MediaPlayer mp = null;

    public MyMediaPlayer(Context context, int zvuk) {
        // MediaPlayer.create returns an already prepared player, so start can be called without a
        // separate prepare step.
        mp = MediaPlayer.create(context, zvuk);
    }

    public void start() throws IllegalStateException {mp.start();}

    public void stop() throws IllegalStateException {mp.stop();}

    public void pause() throws IllegalStateException {mp.pause();}

    public void release() {mp.release();}

    public void setLooping(boolean looping) {
        mp.setLooping(looping);
    }

    public boolean isPlaying() {
        return mp.isPlaying();
    }
}
