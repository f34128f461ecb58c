/*
 * Runs the app's single MediaPlayer as a started service driven by numbered commands carried in
 * intents. A load command resets the player and prepares it asynchronously. onPrepared then marks
 * it prepared and starts playback only if audio focus is granted. Play, pause, stop and completion
 * report their state over EventBus and refresh an ongoing notification built from custom
 * RemoteViews. The prepared flag is the shared gate: play, isPlaying and getDuration do nothing
 * useful until it is set, and stop or a new load clears it. Receivers registered in onCreate and
 * removed in onDestroy wire in notification buttons, headset plugging, media buttons and
 * screen-off.
 */
package com.ixnenex.modules.player.service;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.model.CDHeaderInfo;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.player.activity.LockScreenActivity;
import com.ixnenex.modules.player.event.PlaybackCompleteEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.event.PlayerStatusEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.receiver.HeadSetReceiver;
import com.ixnenex.modules.player.receiver.HeadsetPlugReceiver;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Created once in onCreate and released only in onDestroy; every load reuses it after reset.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * The same id is used for every notify and for the cancel in onDestroy, so each update
     * replaces the one notification.
     */
    private final int notificationId = 100;
    private final int stateIdle = 0;
    private final int statePlaying = 1;
    private final int statePaused = 2;
    private final int stateCompleted = 3;
    private NotificationManager notificationManager;
    private Notification notification;

    private RemoteViews notificationViews;
    private HeadsetPlugReceiver headsetReceiver;
    private ScreenOffReceiver screenOffReceiver;

    /**
     * True from onPrepared until stop or the next prepareSource. It guards player calls that are
     * only valid once the player is prepared.
     */
    private boolean prepared = false;

    /**
     * The cover for the current track, kept so rebuilt views can show it again. It is cleared
     * whenever the track info changes.
     */
    private Bitmap notificationBitmap;
    private String currentImage;
    private String currentTitle;
    private String currentArtist;
    /**
     * Stays null below Jelly Bean, where only one small layout is built.
     */
    private RemoteViews compactNotificationViews;

    public MusicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MusicService", "Music Service Created");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }

        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        ((CDApplication) getApplication()).setMusicService(this);

        // Fetched on every start. audioManager below is fetched only once, and until then
        // requestAudioFocus returns false.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        // START_STICKY lets the system restart the service with a null intent. That restart only
        // sets up the managers and runs no command.
        if (intent != null) {
            handleCommand(intent);
        }

        return START_STICKY;
    }

    public void handleCommand(Intent intent) {
        // A missing command gives 0, which matches no case. Example: 101 with a URL and a FLAC
        // flag loads a new source, and 103 plays only if focus is granted.
        int cmd = intent.getIntExtra("MusicServiceCMD", 0);
        Log.i("MusicService", "Music Service Started" + cmd);
        switch (cmd) {
            case 101:
                prepareSource(intent.getStringExtra("MusicServiceUrl"),
                              intent.getBooleanExtra("MUSIC_SERVICE_FLAC", false),
                              intent.<CDHeaderInfo>getParcelableArrayListExtra("MUSIC_SERVICE_HEADERS"));
                break;
            case 102:
                pauseAndReleaseFocus();
                break;
            case 103:
                playIfFocused();
                break;
            case 104:
                seekTo(intent.getIntExtra("MusicServiceSeekPosition", 0));
                break;
            case 105:
                stop();
                // no break: the track info is refreshed as well
            case 106:
                // Rebuilds the notification views with the new text at once. The cover follows
                // when the image load ends.
                updateTrackInfo(intent.getStringExtra("MUSIC_SERVICE_MUSIC_IMAGE"),
                                intent.getStringExtra("MUSIC_SERVICE_MUSIC_NAME"),
                                intent.getStringExtra("MUSIC_SERVICE_MUSIC_ARTIST"));
            default:
                break;
        }
    }

    /**
     * Reads the player even while it is unprepared, unlike getDuration and isPlaying.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // Returns 0 while loading, after stop, and after a failed load.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.e("MusicService", "focus" + focusChange);
        // Any gain starts a prepared track, whatever the state before the loss. Every kind of
        // loss, including the one that allows ducking, pauses instead of lowering the volume.
        // Focus stays requested, so a later gain resumes.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                play();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    pause();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is posted before the play-state change. prepared stays true, so a later play
        // starts this track again from the player's completed state.
        EventBus.getDefault().post(new PlaybackCompleteEvent());
        EventBus.getDefault().post(new PlayStateEvent(false));
        updateControls(true);
        // Focus is released here, so a following track must win it again through playIfFocused.
        abandonAudioFocus();
    }

    @Override
    public void onDestroy() {
        // Teardown order: remove the notification and the receivers, drop the application's
        // reference, then release the player.
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        unregisterReceivers();

        Log.i("MusicService", "Music Service Destroyed");
        ((CDApplication) getApplication()).setMusicService(null);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            // Listeners are detached before release so the released player keeps no reference back
            // to this service.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before playIfFocused, because play returns early while prepared is false.
        prepared = true;
        EventBus.getDefault().post(new PlayerStatusEvent());
        playIfFocused();
    }

    private void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    private void updateTrackInfo(final String image, final String title, final String artist) {
        currentImage = image;
        currentTitle = title;
        currentArtist = artist;
        // Cleared so the rebuilt views do not show the previous track's cover while the new one
        // loads.
        notificationBitmap = null;
        buildNotification();

        // buildNotification always assigns notificationViews, so the load always starts. The
        // notification itself is posted only when the load completes or fails, through
        // updateNotificationText.
        if (notificationViews != null) {
            ImageLoader.getInstance().loadImage(image,
                                            ImageOptions.getInstance().getAlbumSmallOptions(),
                                            new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        // Keeps a mutable ARGB_8888 copy of the loaded
                                                        // bitmap. The views field is read when the callback
                                                        // runs, so if the views were rebuilt meanwhile, the
                                                        // newest views get the cover.
                                                        notificationBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                                        notificationViews.setImageViewBitmap(R.id.notification_image,
                                                                                             notificationBitmap);
                                                        if (compactNotificationViews != null) {
                                                            compactNotificationViews.setImageViewBitmap(R.id.notification_image,
                                                                                                        notificationBitmap);
                                                        }
                                                    }
                                                    // This also posts the notification, which
                                                    // buildNotification alone does not do.
                                                    updateNotificationText(image, title, artist);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    // A failed image load still shows the title and
                                                    // artist, without a cover.
                                                    updateNotificationText(image, title, artist);
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                }
                                            });
        }
    }

    private void prepareSource(String url, boolean isFlac, ArrayList<CDHeaderInfo> headers) {
        // Cleared first so isPlaying and getDuration report nothing for the old track while the
        // new one loads.
        prepared = false;
        if (mediaPlayer != null) {
            try {
                // reset returns the player to its idle state, which setDataSource needs whatever
                // state the last track left it in.
                mediaPlayer.reset();
                // Request headers are only passed for FLAC sources that carry them (a local FLAC
                // file has none and is opened by its path)
                if (isFlac && headers != null) {
                    // A repeated header name keeps its last value.
                    Map<String, String> headerMap = new HashMap<>();
                    for (CDHeaderInfo info : headers) {
                        headerMap.put(info.getName(), info.getValue());
                    }
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), headerMap);
                } else {
                    // Every non-FLAC source, and any FLAC source without headers, is opened by
                    // plain path or URL.
                    mediaPlayer.setDataSource(url);
                }
                // Returns at once; onPrepared then sets prepared and starts playback. On
                // IOException the player stays unprepared and nothing plays, which the screens and
                // the notification are told.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new PlayStateEvent(false));
                updateControls(true);
            }

        }
    }

    private void updateControls(boolean reBuild) {

        // With reBuild true, fresh views are made, updated and posted here. Without it, the
        // existing views are edited in place and the caller must post them, as
        // updateNotificationText does.
        if (reBuild) {
            buildNotification();
        }

        if (notificationViews != null) {
            // Example: while playing, the button shows the suspended icon and sends
            // INTENT_ACTION_PAUSE, which PlayerManager receives through the filter in
            // registerReceivers. While paused, it shows play and sends INTENT_ACTION_PLAY. Request
            // codes 0 and 1 match bindNotificationButtons.
            if (isPlaying()) {
                notificationViews.setImageViewResource(R.id.widget_play, R.drawable.suspended);
            } else {
                notificationViews.setImageViewResource(R.id.widget_play, R.drawable.play);
            }

            if (isPlaying()) {
                PendingIntent pendingIntentPause = PendingIntent.getBroadcast(this,
                        0,
                        new Intent("INTENT_ACTION_PAUSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPause);
            } else {
                PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this,
                        1,
                        new Intent("INTENT_ACTION_PLAY"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPlay);
            }
        }

        // Sets the same button state on the compact layout, which exists only on Jelly Bean and
        // later.
        if (compactNotificationViews != null) {
            if (isPlaying()) {
                compactNotificationViews.setImageViewResource(R.id.widget_play, R.drawable.suspended);
            } else {
                compactNotificationViews.setImageViewResource(R.id.widget_play, R.drawable.play);
            }

            if (isPlaying()) {
                PendingIntent pendingIntentPause = PendingIntent.getBroadcast(this,
                        0,
                        new Intent("INTENT_ACTION_PAUSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                compactNotificationViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPause);
            } else {
                PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this,
                        1,
                        new Intent("INTENT_ACTION_PLAY"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                compactNotificationViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPlay);
            }
        }

        if (reBuild) {
            showNotification();
        }

    }

    private void updateNotificationText(String image, String title, String artist) {
        // notificationViews is set here, because the image load that leads to this call starts
        // only after buildNotification assigned it.
        notificationViews.setTextViewText(R.id.widget_title, title);
        notificationViews.setTextViewText(R.id.widget_artist, artist);

        if (compactNotificationViews != null) {
            compactNotificationViews.setTextViewText(R.id.widget_title, title);
            compactNotificationViews.setTextViewText(R.id.widget_artist, artist);
        }

        // updateControls(false) fixes the play button on these same views, and the notification is
        // posted afterwards.
        updateControls(false);
        showNotification();
    }

    private void registerReceivers() {
        registerHeadsetReceiver();
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver();
        }
        // Screen-off broadcasts reach only receivers registered at runtime, so this one is
        // registered in code.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_NEXT");
        filter.addAction("INTENT_ACTION_PREV");
        filter.addAction("INTENT_ACTION_PAUSE");
        filter.addAction("INTENT_ACTION_PLAY");

        // PlayerManager itself receives the notification button broadcasts. These action strings
        // must match those used in bindNotificationButtons and updateControls.
        registerReceiver(PlayerManager.getInstance(), filter);

        AudioManager manager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            // Media buttons are routed by component name, so the system creates HeadSetReceiver
            // itself for each event rather than using an instance held here.
            manager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadSetReceiver.class.getName()));
        }
    }

    private void unregisterReceivers() {
        // Mirrors registerReceivers and runs only from onDestroy.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }

        unregisterReceiver(PlayerManager.getInstance());
        unregisterHeadsetReceiver();

        AudioManager manager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            manager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadSetReceiver.class.getName()));
        }
    }

    private void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * Starts without asking for focus. It is called directly on a focus gain and through
     * playIfFocused otherwise. Until onPrepared (or after stop) the player cannot start, so
     * nothing happens then; onPrepared plays.
     */
    private void play() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        // The rebuild flips the notification button to pause.
        EventBus.getDefault().post(new PlayStateEvent(true));
        updateControls(true);
    }

    private void playIfFocused() {
        if (requestAudioFocus()) {
            play();
        }
    }

    private void pause() {
        // Posts the paused state and rebuilds the notification even when nothing was playing, so
        // the screens and buttons end up showing paused either way.
        if (isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        EventBus.getDefault().post(new PlayStateEvent(false));
        updateControls(true);
    }

    private void pauseAndReleaseFocus() {
        // Focus is dropped first so that no later focus gain restarts a track the user paused. A
        // pause caused by focus loss keeps the focus request and does resume on a later gain.
        abandonAudioFocus();
        pause();
    }

    private void stop() {
        // A stopped player must be prepared again, so prepared is cleared and play does nothing
        // until the next prepareSource.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        EventBus.getDefault().post(new PlayStateEvent(false));
        updateControls(true);
        abandonAudioFocus();
    }

    private void buildNotification() {
        // Each call makes new RemoteViews and a new Notification. Only what showTrackInfo and
        // bindNotificationButtons set again carries over from earlier views.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Jelly Bean and later get an expanded layout plus a compact one. Older versions get only
        // the small layout, which then serves as the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
            compactNotificationViews = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        } else {
            notificationViews = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        }

        if (notificationViews != null) {
            bindNotificationButtons(notificationViews);
            showTrackInfo(notificationViews);
        }

        if (compactNotificationViews != null) {
            bindNotificationButtons(compactNotificationViews);
            showTrackInfo(compactNotificationViews);
        }

        // Opens CDMainActivity explicitly. Request code 501 with FLAG_CANCEL_CURRENT replaces the
        // previous content intent on each rebuild.
        Intent notificationIntent = new Intent("ACTION_CLICK_NOTIFY");
        notificationIntent.setClass(MusicService.this, CDMainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(MusicService.this,
                501,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Ongoing, so the user cannot swipe it away.
        builder.setContent(compactNotificationViews == null ? notificationViews : compactNotificationViews)
               .setStyle(new NotificationCompat.BigTextStyle())
               .setOngoing(true)
               .setContentIntent(contentIntent)
               .setSmallIcon(R.drawable.logo_recommend);

        notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The builder set only the compact view, so the expanded layout is attached here as
            // the big content view.
            notification.bigContentView = notificationViews;
        }
    }

    /** Fresh views start blank, so each rebuild shows the saved title, artist and cover again. */
    private void showTrackInfo(RemoteViews views) {
        views.setTextViewText(R.id.widget_title, currentTitle);
        views.setTextViewText(R.id.widget_artist, currentArtist);
        if (notificationBitmap != null) {
            views.setImageViewBitmap(R.id.notification_image, notificationBitmap);
        }
    }

    /**
     * Request codes: 0 for close, 1 for play, 0 for pause, 2 for previous and 3 for next. Close is
     * an activity intent, so it does not collide with the pause broadcast that also uses 0.
     */
    public void bindNotificationButtons(RemoteViews views) {
        views.setOnClickPendingIntent(R.id.widget_close, PendingIntent.getActivity(this,
                0,
                new Intent("ixnenex.intent.action.EXIT"),
                PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.widget_prev, PendingIntent.getBroadcast(this,
                2,
                new Intent("INTENT_ACTION_PREV"),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Picked from the live state when the views are built; updateControls sets it again after
        // play or pause.
        if (isPlaying()) {
            views.setOnClickPendingIntent(R.id.widget_play, PendingIntent.getBroadcast(this,
                    0,
                    new Intent("INTENT_ACTION_PAUSE"),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            views.setOnClickPendingIntent(R.id.widget_play, PendingIntent.getBroadcast(this,
                    1,
                    new Intent("INTENT_ACTION_PLAY"),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        views.setOnClickPendingIntent(R.id.widget_next, PendingIntent.getBroadcast(this,
                3,
                new Intent("INTENT_ACTION_NEXT"),
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void showNotification() {
        // Nothing is shown before the first buildNotification, or before onStartCommand has
        // fetched the manager.
        if (notificationManager != null && notification != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    private boolean requestAudioFocus() {
        if (audioManager != null) {
            // Asks for long-term focus on the music stream. Only a granted result counts, so any
            // other answer returns false.
            return audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return false;
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            // After this call, no focus changes reach onAudioFocusChange until focus is requested
            // again.
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * An inner class so it can read the service's playing state.
     */
    protected class ScreenOffReceiver extends BroadcastReceiver {

        public ScreenOffReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The lock-screen player opens only while music plays.
            if (isPlaying() && action.equals(Intent.ACTION_SCREEN_OFF)) {
                Intent lockIntent = new Intent(MusicService.this, LockScreenActivity.class);
                // Required because the activity is started from the service context rather than
                // from an activity.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockIntent);
            }
        }

    }

}
