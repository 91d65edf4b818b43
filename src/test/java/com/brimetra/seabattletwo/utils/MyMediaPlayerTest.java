/*
 * Robolectric test that two MyMediaPlayer instances opened on the same raw sound run
 * independently, so pausing one leaves the other playing.
 */
package com.brimetra.seabattletwo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimetra.seabattletwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayerTest {

    @Test
    public void eachPlayerControlsItsOwnSound() {
        // Gives every data source a 200 ms duration and no preparation delay, so the shadow
        // players have media info to start with.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MyMediaPlayer music = new MyMediaPlayer(RuntimeEnvironment.getApplication(), R.raw.zvuk_morya1);
        music.start();
        MyMediaPlayer sound = new MyMediaPlayer(RuntimeEnvironment.getApplication(), R.raw.zvuk_morya1);
        sound.start();
        // Only the first player is paused, and the second is still expected to be playing.
        music.pause();
        assertFalse(music.isPlaying());
        assertTrue(sound.isPlaying());
    }
}
