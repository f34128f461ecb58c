/*
 * Tests the full-screen player, opened from the main screen's player bar after an album starts
 * playing in sequence mode on Wi-Fi. Each test checks one part of the screen against the
 * PlayerManager singleton and IxnenexHifi: the shown text and icons, the seek ring, the play
 * controls and mode, like, download and share, the more menu, the playlist sheet, a track that
 * fails to load, and closing. icon compares images by drawable resource id. find searches popup
 * windows for their views. tearDown stops Hosting after each test.
 */
package com.ixnenex.modules.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.AppDirectories;
import com.ixnenex.common.util.NetworkTipDialog;
import com.ixnenex.modules.mine.activity.AddToGedanActivity;
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.MusicInfoConverter;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.CircleProgressBar;
import com.ixnenex.modules.player.widget.RotateCircleView;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Plays the album and opens the player from the main screen's player bar. */
    private MusicPlayerActivity openPlayer(String albumId, String firstTrack) throws Exception {
        CDMainActivity main = Hosting.start().get();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        // Sequence mode does not wrap past the first or last track, which the step checks in the
        // controls test rely on.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        player.playAlbum(Hosting.album(albumId));
        Hosting.playUntil(firstTrack);
        main.findViewById(R.id.player_bar_view).performClick();
        // Hosting.open is given the activity class that the player bar click started.
        MusicPlayerActivity screen = Hosting.open(MusicPlayerActivity.class);
        Hosting.settle();
        return screen;
    }

    /**
     * Depth-first search: the view itself is checked before its children, in child order, and the
     * first match is returned. It returns null when nothing matches, including for a view that is
     * not a group and not of the type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePlayerShowsTheTrackWithItsTurningCoverRingAndTime() throws Exception {
        MusicPlayerActivity screen = openPlayer("al02", "m0201");
        assertTrue(Hosting.texts(screen).contains("Snow Field"));
        assertTrue(Hosting.texts(screen).contains("Lena Hart"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_icon_image).getVisibility());
        RotateCircleView cover = (RotateCircleView) screen.findViewById(R.id.music_round_cover);
        // Waits until the cover turns and the time reads 00:01 or 00:02 of 00:03, that is one to
        // two seconds into the three-second test track.
        Hosting.runUntil(() -> cover.isRotating()
                && ((TextView) screen.findViewById(R.id.player_duration_text)).getText().toString().matches("00:0[12]/00:03"));
        // While a track plays the button shows R.drawable.suspended; after a pause it shows
        // R.drawable.play, as the controls test checks.
        assertEquals(R.drawable.suspended, icon(screen.findViewById(R.id.player_btn)));

        // A local track hides the HD icon; the next online track shows it again.
        player.playMusic(MusicInfoConverter.toCDMusicInfo(
                new LocalMusic("Attic", "", "Kim", "Home Demos", "/sdcard/Music/attic.mp3", 7, 1, 185000, 1000)));
        Hosting.playUntil("7");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.player_icon_image).getVisibility());
        // Index 1 of the al02 playlist is m0202, an online track.
        player.playMusic(player.getPlaylist().get(1));
        Hosting.playUntil("m0202");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_icon_image).getVisibility());
    }

    @Test
    public void draggingTheRingSeeks() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        CircleProgressBar ring = (CircleProgressBar) screen.findViewById(R.id.player_progress_bar);
        // Ring width in pixels; both rings below use it as their square size.
        int size = screen.getResources().getDimensionPixelSize(R.dimen.round_progress_width);
        Hosting.runUntil(() -> player.getCurrentPosition() > 0);
        // Pausing first keeps the position from moving on its own, so after the drag it equals the
        // seek target exactly.
        player.pause();
        Hosting.runUntil(() -> !player.isPlaying());
        long now = SystemClock.uptimeMillis();
        // Down at 12 o'clock on the ring, then along it to 6 o'clock: half the track.
        float radius = size / 2f - 20;
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size / 2f, size / 2f - radius, 0));
        // 0.7071 is cos 45°, so side puts the two middle moves at 1:30 and 4:30 on the same circle
        // before the drag reaches 6 o'clock.
        float side = radius * 0.7071f;
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, size / 2f + side, size / 2f - side, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, size / 2f + side, size / 2f + side, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, size / 2f, size / 2f + radius, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, size / 2f, size / 2f + radius, 0));
        // Half of the 3000 ms track is 1500 ms.
        Hosting.runUntil(() -> player.getCurrentPosition() == 1500);

        // A ring sized by its layout alone (no updateWH) takes its geometry from that size: 3 o'clock
        // is a quarter.
        CircleProgressBar bare = new CircleProgressBar(screen);
        new FrameLayout(screen).addView(bare);
        // A one-element array lets the lambda store the value; -1 means the listener has not been
        // called.
        float[] got = {-1};
        bare.setOnProgressChangeListener(p -> got[0] = p);
        int exactly = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        bare.measure(exactly, exactly);
        bare.layout(0, 0, size, size);
        // The touch is 20 px in from the right edge, just below the centre, at about 3 o'clock.
        // Counted clockwise from 12, that is a quarter of the ring, so the progress is 25 within
        // 1.
        bare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size - 20, size / 2f + 1, 0));
        assertEquals(25f, got[0], 1f);
    }

    @Test
    public void theControlsPlayPauseStepAndCycleTheMode() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        screen.findViewById(R.id.player_btn).performClick();
        // The first tap pauses the playing track, and the button then shows R.drawable.play; the
        // second tap resumes it.
        Hosting.runUntil(() -> !player.isPlaying());
        assertEquals(R.drawable.play, icon(screen.findViewById(R.id.player_btn)));
        screen.findViewById(R.id.player_btn).performClick();
        Hosting.runUntil(() -> player.isPlaying());

        screen.findViewById(R.id.player_left).performClick();
        // m0101 is the first track and sequence mode does not wrap, so previous only shows a
        // toast.
        assertEquals("当前为播放列表第一首歌", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.player_right).performClick();
        Hosting.playUntil("m0102");
        Hosting.runUntil(() -> Hosting.texts(screen).contains("Coffee Steam"));

        // Index 4 is m0105, the last of five, so next only shows a toast.
        player.playAlbumAt(Hosting.album("al01"), 4);
        Hosting.playUntil("m0105");
        screen.findViewById(R.id.player_right).performClick();
        assertEquals("当前为播放列表最后一首歌", ShadowToast.getTextOfLatestToast());

        // From sequence mode, one tap gives random, with its own icon and label.
        screen.findViewById(R.id.player_mode_container).performClick();
        assertEquals(PlayerManager.PlayMode.MusicPlayerMode_Random, player.getPlayMode());
        assertEquals(R.drawable.random_play, icon(screen.findViewById(R.id.player_mode)));
        assertTrue(Hosting.texts(screen).contains("随机播放"));
    }

    @Test
    public void likeDownloadAndShareActOnTheCurrentTrack() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        screen.findViewById(R.id.player_like).performClick();
        Hosting.runUntil(() -> icon(screen.findViewById(R.id.player_like)) == R.drawable.liked);
        assertTrue(IxnenexHifi.getInstance().isInMyLove("m0101"));

        // On mobile data with the prompt enabled, download first asks; the positive button
        // confirms, which queues m0101 and changes the icon.
        Hosting.network(ConnectivityManager.TYPE_MOBILE);
        NetworkTipDialog.setPromptEnabled(true);
        screen.findViewById(R.id.player_download).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosting.settle();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        assertTrue(IxnenexHifi.getInstance().isInDownloadList("m0101"));
        assertEquals(R.drawable.downloaded, icon(screen.findViewById(R.id.player_download)));

        screen.findViewById(R.id.player_share).performClick();
        // Waits for a dialog other than the download tip; that new dialog's message holds the
        // shared link and the image path.
        Hosting.runUntil(() -> ShadowDialog.getLatestDialog() != tip);
        Dialog share = ShadowDialog.getLatestDialog();
        String shared = ((TextView) share.findViewById(android.R.id.message)).getText().toString();
        // The track name is URL-encoded, so the space in First Window becomes a plus.
        assertTrue(shared, shared.contains("musicId=m0101&musicName=First+Window"));
        assertTrue(shared, shared.contains("imagePath: " + AppDirectories.getImageDir() + "/"));
    }

    @Test
    public void theMoreMenuAddsTheTrackToAPlaylist() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        screen.findViewById(R.id.player_more).performClick();
        Hosting.settle();
        // The more menu appears in its own window, so every window root is searched for a list.
        // Tapping row 1 of each list found must start AddToGedanActivity, which Hosting.open then
        // takes.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView items = (ListView) find(root, ListView.class);
            if (items != null) {
                items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
            }
        }
        Hosting.open(AddToGedanActivity.class);
    }

    @Test
    public void theListSheetCountsMarksAndPlaysItsRowsAndLikesOrDownloadsThemAll() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        screen.findViewById(R.id.player_menu_container).performClick();
        // al01 has five tracks; row 0 is m0101, which is playing, so its name uses the select
        // colour.
        assertTrue(Hosting.texts(screen).contains("(5首)"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.player_list_view);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.player_list_music_name);
        assertEquals(screen.getResources().getColor(R.color.player_list_select_color), first.getCurrentTextColor());

        // Tapping row 2 plays m0103.
        list.getChildAt(2).findViewById(R.id.player_list_item_container).performClick();
        Hosting.playUntil("m0103");

        // Like-all marks every playlist track as loved, after which its icon shows liked.
        screen.findViewById(R.id.player_list_likeall_btn).performClick();
        Hosting.runUntil(() -> icon(screen.findViewById(R.id.player_list_likeall_btn)) == R.drawable.liked);
        for (CDMusicInfo music : player.getPlaylist()) {
            assertTrue(IxnenexHifi.getInstance().isInMyLove(music.getMusicId()));
        }

        Hosting.network(ConnectivityManager.TYPE_MOBILE);
        NetworkTipDialog.setPromptEnabled(true);
        // Toasts are cleared, so a null afterwards proves that the negative answer queued nothing.
        ShadowToast.reset();
        screen.findViewById(R.id.player_list_downloadall_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Hosting.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // After the refusal the icon stays R.drawable.download. A second tap with a confirm queues
        // the whole list, checked here by its last track, m0105.
        assertEquals(R.drawable.download, icon(screen.findViewById(R.id.player_list_downloadall_btn)));
        screen.findViewById(R.id.player_list_downloadall_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosting.settle();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        assertTrue(IxnenexHifi.getInstance().isInDownloadList("m0105"));
    }

    @Test
    public void aTrackThatCannotBeOpenedEndsTheSpinner() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        // Registers an IOException for track 1's data source, so stepping to that track fails to
        // open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(player.getPlaylist().get(1).getTestUrl()),
                new IOException("unreachable"));
        screen.findViewById(R.id.player_right).performClick();
        // The spinner shows at once on next; it must end as GONE, with the play button back and
        // showing play.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_loading).getVisibility());
        Hosting.runUntil(() -> screen.findViewById(R.id.player_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player_btn).getVisibility());
        assertEquals(R.drawable.play, icon(screen.findViewById(R.id.player_btn)));
    }

    @Test
    public void theDownArrowClosesThePlayerWhichThenNoLongerFollowsThePlaylist() throws Exception {
        MusicPlayerActivity screen = openPlayer("al01", "m0101");
        // Copy of the first two tracks, made while the screen is still open.
        ArrayList<CDMusicInfo> two = new ArrayList<>(player.getPlaylist().subList(0, 2));
        screen.findViewById(R.id.player_down).performClick();
        // The down arrow does not finish the activity at once, so runUntil waits for it.
        assertFalse(screen.isFinishing());
        Hosting.runUntil(() -> screen.isFinishing());
        Hosting.stop();
        // Hosting is stopped before a two-track list is set; the closed screen still shows (5首),
        // so it no longer follows the playlist.
        player.setPlaylist(two);
        assertEquals("(5首)", ((TextView) screen.findViewById(R.id.player_list_num_text)).getText().toString());
    }
}
