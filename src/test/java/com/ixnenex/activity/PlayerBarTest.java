/*
 * Drives the main screen's player bar through its idle, playing and paused states. A tap with
 * nothing loaded opens nothing; playing an album makes the RotateCircleView turn and lets a tap
 * open MusicPlayerActivity; pausing stops the turning.
 */
package com.ixnenex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.modules.player.activity.MusicPlayerActivity;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.RotateCircleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerBarTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void thePlayerBarTurnsWhileMusicPlaysAndOpensThePlayerOnceATrackIsLoaded() throws Exception {
        CDMainActivity main = Hosting.start().get();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        RotateCircleView bar = (RotateCircleView) main.findViewById(R.id.player_bar_imgview);
        main.findViewById(R.id.player_bar_view).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        PlayerManager.getInstance().playAlbum(Hosting.album("al01"));
        // Uses runUntil rather than idleUntil because playback goes through service intents, which
        // only runServices delivers.
        Hosting.runUntil(() -> bar.isRotating());
        main.findViewById(R.id.player_bar_view).performClick();
        // open asserts that the tap started MusicPlayerActivity and launches it, so tearDown
        // destroys it too.
        Hosting.open(MusicPlayerActivity.class);

        PlayerManager.getInstance().pause();
        Hosting.runUntil(() -> !bar.isRotating());
    }
}
