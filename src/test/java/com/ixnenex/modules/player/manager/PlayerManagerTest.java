/*
 * Tests PlayerManager directly: with Hosting started and a network type set, it plays albums, a
 * station, single tracks and local files. It checks which track plays next, the playlist, the
 * player type, and the source handed to the media player. finishTrack lets the current track run
 * out. dataSource reads, by reflection, the MediaPlayer inside the app's music service to see what
 * was loaded. The last two tests turn on mobile data and the playback prompt, and check that
 * playing waits for the user's answer and that a refusal is kept when no screen is in front.
 */
package com.ixnenex.modules.player.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixnenex.Hosting;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDHeaderInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.PlaybackDialog;
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.MusicInfoConverter;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Lets the track play to its end (3 s of the looper clock). */
    private void finishTrack() throws Exception {
        // The id is captured before waiting; the wait ends when playback stops or a different
        // track starts, whichever the play mode produces.
        final String id = player.getCurrentMusic().getMusicId();
        Hosting.runUntil(() -> !player.isPlaying() || !player.getCurrentMusic().getMusicId().equals(id));
    }

    private DataSource dataSource() {
        // The field is read by its name, mediaPlayer, so renaming that field in the music service
        // breaks this helper.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(CDApplication.getInstance().getMusicService(), "mediaPlayer");
        return shadowOf(mediaPlayer).getDataSource();
    }

    @Test
    public void albumPlaysFromItsFirstTrackAndGoesOnWhenATrackEnds() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        player.playAlbum(Hosting.album("al01"));
        Hosting.playUntil("m0101");
        assertEquals(5, player.getPlaylist().size());
        // Each test track lasts 3000 ms, which finishTrack waits out.
        assertEquals(3000, player.getDuration());

        finishTrack();
        Hosting.playUntil("m0102");
    }

    @Test
    public void eachPlayModePicksItsTrackWhenOneEnds() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        CDAlbumInfo album = Hosting.album("al01");

        // Loop mode repeats m0103, index 2, when it ends.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Loop);
        player.playAlbumAt(album, 2);
        Hosting.playUntil("m0103");
        finishTrack();
        Hosting.playUntil("m0103");

        // Loop-list wraps from the last track, m0105, to the first, m0101.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_LoopList);
        player.playAlbumAt(album, 4);
        Hosting.playUntil("m0105");
        finishTrack();
        Hosting.playUntil("m0101");

        // Random mode, starting from m0101, picks a different track, and the current index stays
        // valid.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
        finishTrack();
        Hosting.settle();
        assertNotEquals("m0101", player.getCurrentMusic().getMusicId());
        assertTrue(player.getCurrentIndex() >= 0);

        // Sequence mode stops at the last track: m0105 stays current and playback ends.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        player.playAlbumAt(album, 4);
        Hosting.playUntil("m0105");
        finishTrack();
        Hosting.settle();
        assertEquals("m0105", player.getCurrentMusic().getMusicId());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aStationStepsForwardAndBackAndItsAlbumBecomesTheList() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        // Waits for station b2 to play and for a playlist, whose first entry must come from the
        // current track's album.
        player.playBroadcast("b2");
        Hosting.runUntil(() -> player.isPlaying() && player.getPlaylist() != null);
        String first = player.getCurrentMusic().getMusicId();
        assertEquals(PlayerManager.PlayerType.MusicPlayerType_Broadcast, player.getPlayerType());
        assertEquals(player.getCurrentMusic().getAlbumId(), player.getPlaylist().get(0).getAlbumId());

        player.playNext();
        Hosting.runUntil(() -> player.isPlaying() && !player.getCurrentMusic().getMusicId().equals(first));
        String second = player.getCurrentMusic().getMusicId();
        // After next, the playlist is rebuilt from the new track's album.
        Hosting.runUntil(() -> player.getPlaylist().get(0).getAlbumId().equals(
                player.getCurrentMusic().getAlbumId()));

        player.playPrevious();
        Hosting.playUntil(first);

        // In sequence mode, the station moves on to second when first ends.
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        finishTrack();
        Hosting.playUntil(second);
    }

    @Test
    public void aShuffledListPlaysOneOfItsTracks() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        ArrayList<CDMusicInfo> list = Hosting.album("al03").getMusics();
        player.setPlayerType(PlayerManager.PlayerType.MusicPlayerType_Album);
        // With no playlist, playRandom plays nothing; once al03's tracks are set, it plays one of
        // them.
        player.setPlaylist(null);
        player.setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
        player.playRandom();
        Hosting.settle();
        assertFalse(player.isPlaying());
        player.setPlaylist(list);
        player.playRandom();
        Hosting.runUntil(() -> player.isPlaying());
        assertTrue(list.contains(player.getCurrentMusic()));
    }

    @Test
    public void aSingleTrackJoinsTheListAndADownloadPlaysFromItsFile() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        player.playAlbum(Hosting.album("al01"));
        Hosting.playUntil("m0101");
        // Online tracks load their test URL.
        assertEquals(DataSource.toDataSource(player.getCurrentMusic().getTestUrl()), dataSource());

        // Downloading m0302; idleUntil waits until it has a local path, which must point to a file
        // that exists.
        IxnenexHifi.getInstance().startDownload("m0302");
        Hosting.idleUntil(() -> !TextUtils.isEmpty(IxnenexHifi.getInstance().getMusicLocalPath("m0302")));
        String path = IxnenexHifi.getInstance().getMusicLocalPath("m0302");
        assertTrue(new File(path).exists());

        // Index 1 of al03 is m0302. Played alone, it joins al01's five tracks to make six, the
        // player type becomes single-music, and the downloaded file is loaded instead of the URL.
        player.playMusic(Hosting.album("al03").getMusics().get(1));
        Hosting.playUntil("m0302");
        assertEquals(DataSource.toDataSource(path), dataSource());
        assertEquals(6, player.getPlaylist().size());
        assertEquals(PlayerManager.PlayerType.MusicPlayerType_Music, player.getPlayerType());

        // A local FLAC file plays from its path too.
        CDMusicInfo flac = MusicInfoConverter.toCDMusicInfo(
                new LocalMusic("Attic", "", "Kim", "Home Demos", "/sdcard/Music/attic.flac", 7, 1, 185000, 1000));
        // A converted LocalMusic marked as FLAC loads from its file path.
        flac.setFlac(true);
        player.playMusic(flac);
        Hosting.playUntil("7");
        assertEquals(DataSource.toDataSource("/sdcard/Music/attic.flac"), dataSource());
    }

    @Test
    public void aTrackWhoseInfoCannotBeFetchedSaysSo() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        // No info can be fetched for m9999, and the failure shows only as a toast.
        CDMusicInfo gone = new CDMusicInfo("al01", "m9999", "a1", 1, 0f, "Mira Vale", "", "", "03:00", "", "",
                "", "", "Gone", "", "WAV", "", "", "", false, new ArrayList<CDHeaderInfo>());
        player.playMusic(gone);
        Hosting.runUntil(() -> "加载音乐信息失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onMobileDataTheUserIsAskedBeforePlaying() throws Exception {
        Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_MOBILE);
        PlaybackDialog.setPromptEnabled(true);
        player.playAlbum(Hosting.album("al01"));
        // On mobile data the play request shows a dialog and does not start until the positive
        // button is pressed.
        Hosting.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Hosting.settle();
        assertFalse(player.isPlaying());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosting.playUntil("m0101");
    }

    @Test
    public void withNoScreenInFrontOnMobileDataTheEarlierAnswerStandsAndNoDialogIsBuilt() throws Exception {
        ActivityController<CDMainActivity> main = Hosting.start();
        Hosting.network(ConnectivityManager.TYPE_MOBILE);
        PlaybackDialog.setPromptEnabled(true);
        player.playAlbum(Hosting.album("al01"));
        Hosting.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Pausing the main activity leaves no screen in front; dialogs are reset, so any new one
        // would be seen.
        main.pause();
        ShadowDialog.reset();
        // Next moves to m0102 but builds no dialog and stays stopped, keeping the earlier refusal.
        player.playNext();
        Hosting.runUntil(() -> player.getCurrentMusic().getMusicId().equals("m0102"));
        Hosting.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(player.isPlaying());
        main.resume();
    }
}
