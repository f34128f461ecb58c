/*
 * Checks the lock screen against the shared PlayerManager. A screen-off broadcast while playing
 * opens it, and it shows the current track, cover, play mode and HD icon. Its buttons and a swipe
 * from the left edge act on the player and on the screen. Each test starts Hosting and sets Wi-Fi
 * before playing, and tearDown stops Hosting after it.
 */
package com.ixnenex.modules.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.MusicInfoConverter;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * The same singleton in every test, so each test sets the mode and tracks it relies on.
     */
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void tearDown() {
        Hosting.stop();
    }

    private static void screenOff() throws Exception {
        // Sent through the application the way the system sends it; settle lets receivers act
        // before the test looks for a started activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Hosting.settle();
    }

    private static int icon(View view) {
        // Reads the drawable resource the image was created from, so an icon can be compared with
        // an R.drawable id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOffWhilePlayingOpensTheLockScreenWhichFollowsAndControlsThePlayer() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
        // Index 4 of al01 is m0105. Playing the first al03 track and then stepping back must
        // return to m0105, which playUntil waits for.
        player.playAlbumAt(Hosting.album("al01"), 4);
        player.playMusic(Hosting.album("al03").getMusics().get(0));
        player.playPrevious();
        Hosting.playUntil("m0105");
        screenOff();
        // Takes the activity the screen-off broadcast started; its mode icon must show random, the
        // mode set above.
        LockScreenActivity screen = Hosting.open(LockScreenActivity.class);
        Hosting.settle();
        assertTrue(Hosting.texts(screen).contains("Blue Kettle"));
        assertEquals(R.drawable.random_play, icon(screen.findViewById(R.id.player_mode)));

        // The next track is from another album: the cover follows it at once.
        ImageView cover = (ImageView) screen.findViewById(R.id.music_round_cover);
        // Next from m0105 goes to m0301 in another album. The cover's loading URI is checked
        // before playUntil, so it must switch to the new album's image as soon as the track
        // changes.
        screen.findViewById(R.id.player_right).performClick();
        String album = player.getCurrentMusic().getAlbumImg();
        String loading = ImageLoader.getInstance().getLoadingUriForView(cover);
        assertTrue(loading, loading != null && loading.startsWith(album));
        Hosting.playUntil("m0301");
        assertTrue(Hosting.texts(screen).contains(player.getCurrentMusic().getName()));
        // Previous from m0301 returns to m0105.
        screen.findViewById(R.id.player_left).performClick();
        Hosting.playUntil("m0105");

        screen.findViewById(R.id.player_btn).performClick();
        // The play button pauses, and runUntil waits until the player reports it stopped.
        Hosting.runUntil(() -> !player.isPlaying());
        screen.findViewById(R.id.player_like).performClick();
        Hosting.runUntil(() -> IxnenexHifi.getInstance().isInMyLove("m0105"));
        // One tap moves the mode from random to loop-list.
        screen.findViewById(R.id.player_mode_container).performClick();
        assertEquals(PlayerManager.PlayMode.MusicPlayerMode_LoopList, player.getPlayMode());

        // A drag from the left edge across the screen closes it.
        View decor = screen.getWindow().getDecorView();
        // All four events share one timestamp, so only positions matter: down 5 px from the left
        // edge, a short move, then across to 80% of the width and up. That alone must finish the
        // activity.
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, decor.getWidth() * 0.8f, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, decor.getWidth() * 0.8f, 200, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLockScreenOpensWithNoTrackAndShowsTheIconOfOnlineTracksOnly() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        assertFalse(player.hasCurrentMusic());
        // Opened directly by intent while no track is current, so the screen must start without
        // one.
        LockScreenActivity screen = Hosting.open(LockScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)).get();
        View icon = screen.findViewById(R.id.player_icon_image);
        // The converted LocalMusic plays as track "7" and hides the HD icon; the online track
        // m0101 then shows the icon again.
        player.playMusic(MusicInfoConverter.toCDMusicInfo(
                new LocalMusic("Attic", "", "Kim", "Home Demos", "/sdcard/Music/attic.mp3", 7, 1, 185000, 1000)));
        Hosting.playUntil("7");
        assertEquals(View.INVISIBLE, icon.getVisibility());
        player.playMusic(Hosting.album("al01").getMusics().get(0));
        Hosting.playUntil("m0101");
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void screenOffWhilePausedLeavesTheLockScreenClosed() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        player.playAlbum(Hosting.album("al01"));
        Hosting.playUntil("m0101");
        // Paused before screen-off, so no activity start may be queued on the application.
        player.pause();
        Hosting.runUntil(() -> !player.isPlaying());
        screenOff();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
