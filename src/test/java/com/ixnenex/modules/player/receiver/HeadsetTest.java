/*
 * Robolectric tests that drive playback through the broadcasts a headset sends: a plug-state
 * change and a hook-button press. Each test plays album al01 on Wi-Fi until m0101 is playing, then
 * broadcasts an intent through the application and polls PlayerManager until the expected state
 * appears. tearDown stops the host after every test, so each test starts from a fresh
 * Hosting.start().
 */
package com.ixnenex.modules.player.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ixnenex.Hosting;
import com.ixnenex.modules.player.manager.PlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    /**
     * PlayerManager is reached through getInstance() rather than built here, so the test reads the
     * same manager that the broadcast handling acts on.
     */
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void tearDown() {
        Hosting.stop();
    }

    private void playAlbum() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        player.playAlbum(Hosting.album("al01"));
        Hosting.playUntil("m0101");
    }

    /**
     * Every broadcast is followed by Hosting.settle before the test checks anything.
     */
    private static void send(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Hosting.settle();
    }

    @Test
    public void unpluggingPausesAndPluggingInResumes() throws Exception {
        playAlbum();
        // ACTION_HEADSET_PLUG carries state 0 for unplugged and 1 for plugged in, so the two sends
        // expect a pause and then a resume.
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Hosting.runUntil(() -> !player.isPlaying());
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Hosting.runUntil(() -> player.isPlaying());
    }

    @Test
    public void oneHookPressTogglesAndASecondSoonAfterSkips() throws Exception {
        playAlbum();
        // Robolectric's SystemClock.sleep moves the emulated clock one second on without waiting.
        // The two presses below are then sent with no sleep between them, which makes the second
        // one the press "soon after".
        SystemClock.sleep(1000);
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        send(press);
        Hosting.runUntil(() -> !player.isPlaying());
        // A single press only toggles playback, so the track must still be m0101.
        assertEquals("m0101", player.getCurrentMusic().getMusicId());

        // The same ACTION_UP hook intent is sent again at once, and this time the expected outcome
        // is a skip to m0102 rather than a toggle.
        send(press);
        Hosting.playUntil("m0102");
    }
}
