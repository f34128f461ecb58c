/*
 * Checks the local-music screen against songs inserted into Robolectric's MediaStore before the
 * main activity starts, so both the Mine grid's count and the list are built from them. The screen
 * is opened from the grid's fourth row. A tap on a song must play it by the file path MediaStore
 * assigned, and the shared header helper from PlaylistDetailFragmentTest checks random play, pause
 * and resume. Started service intents are drained before the tap, so only the commands the tap
 * sends are read.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /**
     * Puts a song into Robolectric's MediaStore, as a media scan would, and answers the file path
     * that MediaStore gives it.
     */
    private static String putSong(String title, String artist, String album, String file) {
        // Only the columns the screen reads are filled. Reading _data back keeps the test
        // independent of how MediaStore builds the path from the display name and relative path.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        // MediaStore durations are in milliseconds, so 185000 is 3:05.
        values.put("duration", 185000);
        values.put("_display_name", file);
        values.put("relative_path", "Music/");
        values.put("mime_type", "audio/mpeg");
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * Child 3 of the grid is the local music row. The wait ends once the pushed fragment lists
     * Rain Tape, which every test here inserts, because the list fills after the tap.
     */
    private static View openLocal(CDMainActivity main) throws Exception {
        ((RecyclerView) main.findViewById(R.id.mine_info)).getChildAt(3).performClick();
        Hosting.idleUntil(() -> Hosting.texts(Hosting.topFragment(main).getView()).contains("Rain Tape"));
        return Hosting.topFragment(main).getView();
    }

    @Test
    public void scannedSongsAreListedAndATapPlaysTheFileByItsPath() throws Exception {
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        putSong("Attic", "Kim", "Home Demos", "attic.mp3");
        String rainPath = putSong("Rain Tape", "Kim", "Home Demos", "rain.mp3");
        CDMainActivity main = Hosting.start().get();
        // Waits for the grid to show the local count of 2. Any text equal to "2" in the grid
        // satisfies it.
        Hosting.idleUntil(() -> Hosting.texts(main.findViewById(R.id.mine_info)).contains("2"));

        View local = openLocal(main);
        // Each song row shows its title, then artist · album.
        assertEquals(Arrays.asList("本地音乐", "随机播放全部", "Attic", "Kim · Home Demos", "Rain Tape", "Kim · Home Demos"),
                Hosting.texts(local));
        // Drains the services started so far, so the loop below sees only the commands sent by the
        // tap.
        Hosting.startedServices();
        ((RecyclerView) local.findViewById(R.id.music_list_view)).getChildAt(1).performClick();
        CDMusicInfo playing = PlayerManager.getInstance().getCurrentMusic();
        assertEquals("Rain Tape", playing.getName());
        assertEquals("Home Demos", playing.getAlbumName());
        String played = null;
        // Keeps the URL of the last command whose MusicServiceCMD is 101, the same code the header
        // helper expects on play. Any other command is ignored.
        for (Intent command : Hosting.startedServices()) {
            if (command.getIntExtra("MusicServiceCMD", 0) == 101) {
                played = command.getStringExtra("MusicServiceUrl");
            }
        }
        assertEquals(rainPath, played);
    }

    @Test
    public void headerPlaysAllAtRandomThenPausesAndResumes() throws Exception {
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        putSong("Rain Tape", "Kim", "Home Demos", "rain.mp3");
        CDMainActivity main = Hosting.start().get();
        // With only one song, the random pick must be Rain Tape.
        PlaylistDetailFragmentTest.tapHeaderToPlayPauseAndResume(openLocal(main));
        assertEquals("Rain Tape", PlayerManager.getInstance().getCurrentMusic().getName());
    }
}
