/*
 * Plays a 3000 ms clip registered with ShadowMediaPlayer through LocalVideoMediaPlayer and records
 * each state its listener reports. It first runs in the preview's mode, where preparing starts
 * playback, then in the cover screen's mode, where disablePlayAfterPrepared holds playback until
 * start is called. Idling the main looper is what delivers preparation and completion.
 */
package com.tencent.seenew.activity.photo.LocalVideo;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The local player's states as the preview and the cover screen drive it. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoMediaPlayerTest {

    @Test
    public void statesThroughPlayPauseResumeAndEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<Integer> states = new ArrayList<>();
        // A one-element array, so the anonymous listener can write the prepared duration where the
        // test can read it.
        final int[] prepared = {0};
        LocalVideoMediaPlayer player = new LocalVideoMediaPlayer();
        player.setPlayStateListener(new IMediaPlayer.OnPlayStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                states.add(playState);
            }
        });
        player.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared[0] = mp.getDuration();
            }
        });

        // the preview: plays once prepared, pauses, resumes, and ends
        assertFalse(player.play("/sdcard/missing.mp4", 0));
        assertEquals(true, player.play("/sdcard/a.mp4", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, prepared[0]);
        assertEquals(IMediaPlayer.STATE_PLAYING, player.getPlayState());
        player.pause();
        player.resume();
        // Idling four seconds passes the end of the 3000 ms clip. The states read playing 1,
        // paused 2, playing 1, and then 3 when the clip ends.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("[1, 2, 1, 3]", states.toString());

        // the cover screen: prepared but held until started, then paused on the first frame
        states.clear();
        player.disablePlayAfterPrepared();
        player.play("/sdcard/a.mp4", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With play after prepare disabled, preparing leaves the player idle; start, pause and
        // release then add 1, 2 and 0 after the first 0.
        assertEquals(IMediaPlayer.STATE_IDLE, player.getPlayState());
        player.start();
        player.pause();
        player.release();
        assertEquals("[0, 1, 2, 0]", states.toString());
    }
}
