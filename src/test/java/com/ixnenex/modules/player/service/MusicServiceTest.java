/*
 * Robolectric tests of the music service as seen from outside: the notification it posts under id
 * 100, its buttons and tap intent, and its reaction to commands and audio focus. playAlbum starts
 * the host on Wi-Fi in sequence mode and waits until m0101 plays; tearDown stops the host. The
 * notification is checked by inflating its collapsed RemoteViews into a fresh view on every read,
 * so each check sees the latest posted notification. Track changes and state changes are awaited
 * by polling PlayerManager through Hosting.runUntil and playUntil.
 */
package com.ixnenex.modules.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.application.CDApplication;
import com.ixnenex.modules.player.activity.MusicPlayerActivity;
import com.ixnenex.modules.player.manager.PlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void tearDown() {
        Hosting.stop();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns the notification last posted under id 100, or
        // null while nothing has been posted.
        return shadowOf(manager).getNotification(100);
    }

    /** The notification's collapsed view, as the status bar shows it. */
    private static View shown() {
        Notification notification = notification();
        // contentView is applied to a new FrameLayout on each call, so every call builds a
        // separate view tree from the current notification. The result is null before the first
        // notification exists.
        return notification == null ? null
                : notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View view, int id) {
        // The cast fails if the id is not a TextView in the notification layout.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Object cover(View view) {
        // The bitmap is returned as an Object because callers only compare it by identity with the
        // default cover.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.notification_image)).getDrawable()).getBitmap();
    }

    private ActivityController<CDMainActivity> playAlbum() throws Exception {
        ActivityController<CDMainActivity> main = Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        // Sequence mode makes m0102 follow m0101, which the next and previous button test relies
        // on.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        player.playAlbum(Hosting.album("al01"));
        Hosting.playUntil("m0101");
        return main;
    }

    private static Object defaultCover() {
        // The default small album drawable's bitmap. A cover counts as loaded once it is a
        // different Bitmap object from this one.
        return ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.default_album_small)).getBitmap();
    }

    @Test
    public void theNotificationShowsTheTrackAndKeepsItWhenPausedAndWhenTheTrackEnds() throws Exception {
        playAlbum();
        // The condition rebuilds shown() on every poll, so it passes only once a notification
        // exists with the right title and a cover other than the default.
        Hosting.runUntil(() -> shown() != null && text(shown(), R.id.widget_title).equals("First Window")
                && cover(shown()) != defaultCover());
        assertEquals("Mira Vale", text(shown(), R.id.widget_artist));

        player.pause();
        Hosting.runUntil(() -> !player.isPlaying());
        // After the player reports it is paused, settle runs once more before the paused
        // notification is read.
        Hosting.settle();
        View paused = shown();
        assertEquals("First Window", text(paused, R.id.widget_title));
        assertEquals("Mira Vale", text(paused, R.id.widget_artist));
        assertNotSame(defaultCover(), cover(paused));

        // With Loop mode set and playback resumed, the test waits for playback to stop again. The
        // notification must still show m0101's title and a non-default cover.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Loop);
        player.resume();
        Hosting.runUntil(() -> !player.isPlaying());
        assertEquals("First Window", text(shown(), R.id.widget_title));
        assertNotSame(defaultCover(), cover(shown()));
    }

    @Test
    public void theServicePausesResumesAndSeeksOnCommand() throws Exception {
        playAlbum();
        player.pause();
        Hosting.runUntil(() -> !player.isPlaying());
        // The seek is issued while paused and must land at exactly 1500 ms before the resume.
        player.seekTo(1500);
        Hosting.runUntil(() -> player.getCurrentPosition() == 1500);
        player.resume();
        Hosting.runUntil(() -> player.isPlaying());
        // Pause, seek and resume must not change the current track.
        assertEquals("m0101", player.getCurrentMusic().getMusicId());
    }

    @Test
    public void theNotificationButtonsReachThePlayer() throws Exception {
        playAlbum();
        // Each click goes to a view rebuilt from the current notification, so it fires the
        // PendingIntent posted for that state.
        shown().findViewById(R.id.widget_next).performClick();
        Hosting.playUntil("m0102");
        shown().findViewById(R.id.widget_prev).performClick();
        Hosting.playUntil("m0101");
        // The play button toggles: the first click pauses and the second resumes.
        shown().findViewById(R.id.widget_play).performClick();
        Hosting.runUntil(() -> !player.isPlaying());
        shown().findViewById(R.id.widget_play).performClick();
        Hosting.runUntil(() -> player.isPlaying());
    }

    @Test
    public void aTapOnTheNotificationOpensThePlayerAndCloseEndsTheApp() throws Exception {
        ActivityController<CDMainActivity> main = playAlbum();
        // The shadow exposes the Intent saved in the notification's PendingIntent. That intent
        // targets CDMainActivity, and it is handed to the running main activity through newIntent.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(CDMainActivity.class.getName(), tap.getComponent().getClassName());
        main.newIntent(tap);
        Hosting.open(MusicPlayerActivity.class);

        // The close button does not stop the player directly. It starts an activity, which the
        // test then delivers to the main activity.
        View close = shown().findViewById(R.id.widget_close);
        close.performClick();
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is resolved through PackageManager, not read from getComponent, so
        // the check holds whether or not the intent names its class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(exit, 0);
        assertEquals(CDMainActivity.class.getName(), target.activityInfo.name);
        main.newIntent(exit);
        Hosting.runUntil(() -> main.get().isFinishing());
        // Closing must both clear the current track and stop playback.
        Hosting.runUntil(() -> !player.hasCurrentMusic() && !player.isPlaying());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() throws Exception {
        playAlbum();
        AudioManager manager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The last focus request the app made holds its listener. Calling that listener directly
        // stands in for the system granting or taking focus.
        ShadowAudioManager.AudioFocusRequest request = shadowOf(manager).getLastAudioFocusRequest();
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Hosting.runUntil(() -> !player.isPlaying());
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Hosting.runUntil(() -> player.isPlaying());

        // A gain while the next track still prepares does not start it early (which fails it, as
        // on a device); the track plays once prepared.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(CDApplication.getInstance().getMusicService(), "mediaPlayer");
        // EMULATE makes the shadow act as a device does on a call made in the wrong state, instead
        // of ignoring it.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.playNext();
        // Services run once so the switch to the next track starts, then focus is regained while
        // that track is still preparing.
        Hosting.runServices();
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Hosting.playUntil("m0102");
        Hosting.settle();
        // STARTED after EMULATE shows that start() came only once preparation had finished.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        assertEquals("m0102", player.getCurrentMusic().getMusicId());
    }
}
