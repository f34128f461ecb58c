/*
 * Tests the liked-songs list opened from the Mine grid's third row. Two songs are liked and the
 * second is queued for download, then a PlaylistUpdateEvent refreshes the grid before the tap. The
 * list must show a download mark only on the queued song. A tap must play the tapped song with the
 * whole list as the playlist, and the shared header helper checks random play, pause and resume.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Likes the songs, downloads the second, and opens the liked list from the Mine tab. */
    private static View openLiked(CDMainActivity main) throws Exception {
        IxnenexHifi.getInstance().addToMyLove("m0101", new IxnenexHifi.SDKLoveListener());
        IxnenexHifi.getInstance().addToMyLove("m0102", new IxnenexHifi.SDKLoveListener());
        // After startDownload and one settle, the check mark is expected on m0102, which is Coffee
        // Steam in the list.
        IxnenexHifi.getInstance().startDownload("m0102");
        EventBus.getDefault().post(new PlaylistUpdateEvent());
        Hosting.settle();
        ((RecyclerView) main.findViewById(R.id.mine_info)).getChildAt(2).performClick();
        Hosting.settle();
        return Hosting.topFragment(main).getView();
    }

    /**
     * Finds a row by its shown name, so the tests do not depend on list order. Only rows currently
     * attached as children are searched; if none matches, it throws AssertionError.
     */
    private static View row(View list, String name) {
        RecyclerView songs = (RecyclerView) list.findViewById(R.id.music_list_view);
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.music_item_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void likedListMarksTheDownloadedSongAndATapPlaysTheTappedOne() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View liked = openLiked(main);
        assertEquals(View.VISIBLE, row(liked, "Coffee Steam").findViewById(R.id.music_item_duigou_iv).getVisibility());
        assertEquals(View.GONE, row(liked, "First Window").findViewById(R.id.music_item_duigou_iv).getVisibility());

        row(liked, "First Window").performClick();
        assertEquals("m0101", PlayerManager.getInstance().getCurrentMusic().getMusicId());
        // The playlist is the whole liked list of two songs, not only the tapped one.
        assertEquals(2, PlayerManager.getInstance().getPlaylist().size());
    }

    @Test
    public void headerPlaysTheListAtRandomThenPausesAndResumes() throws Exception {
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        CDMainActivity main = Hosting.start().get();
        PlaylistDetailFragmentTest.tapHeaderToPlayPauseAndResume(openLiked(main));
        assertEquals(2, PlayerManager.getInstance().getPlaylist().size());
    }
}
