/*
 * Tests a user playlist's detail screen, reached by creating a list in the SDK, refreshing the
 * Mine tab with PlaylistsRefreshEvent and tapping the first playlist row. It also provides two
 * helpers reused by other tests. playerCommands drains the service intents Hosting has recorded
 * and returns their MusicServiceCMD values. tapHeaderToPlayPauseAndResume checks the header's
 * three-tap sequence. The long-press menu is driven through PlaylistFragmentTest.chooseFromMenu:
 * item 0 removes a song from the list, 1 queues it for download and 2 likes it.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailFragmentTest {

    /**
     * Id of the list openList created, kept so assertions can read the list's items back from the
     * SDK.
     */
    private String listId;

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** The MusicServiceCMD of each command the player sent since the last call. */
    static List<Integer> playerCommands() {
        List<Integer> commands = new ArrayList<>();
        for (Intent intent : Hosting.startedServices()) {
            // An intent without the extra counts as 0.
            commands.add(intent.getIntExtra("MusicServiceCMD", 0));
        }
        return commands;
    }

    /** Opens, from the Mine tab's playlist row, a list that holds the given songs. */
    private View openList(CDMainActivity main, String... musicIds) throws Exception {
        // Every call creates a new list. The Mine tab only shows it after the refresh event is
        // posted and the UI settles.
        listId = IxnenexHifi.getInstance().createMyMusicList("Road Songs");
        for (String musicId : musicIds) {
            IxnenexHifi.getInstance().addToMyMusicList(listId, musicId);
        }
        EventBus.getDefault().post(new PlaylistsRefreshEvent());
        Hosting.settle();
        ((RecyclerView) main.findViewById(R.id.mine_gedan_list)).getChildAt(0).performClick();
        Hosting.settle();
        return Hosting.topFragment(main).getView();
    }

    /**
     * Taps the list's 随机播放全部 header three times: it plays the list at random, then pauses,
     * then resumes.
     */
    static void tapHeaderToPlayPauseAndResume(View list) {
        View header = list.findViewById(R.id.player_list_header_rl);
        // Called here only to discard commands sent before the first header tap.
        playerCommands();
        header.performClick();
        assertEquals(PlayerManager.PlayMode.MusicPlayerMode_Random, PlayerManager.getInstance().getPlayMode());
        // The current song must come from the list, whichever one the random pick chose.
        assertTrue(PlayerManager.getInstance().getPlaylist().contains(PlayerManager.getInstance().getCurrentMusic()));
        // The first tap may send several commands, so 101 only has to be among them. Each later
        // tap must send exactly one command.
        assertTrue(playerCommands().contains(101));
        header.performClick();
        assertEquals(Arrays.asList(102), playerCommands());
        header.performClick();
        assertEquals(Arrays.asList(103), playerCommands());
    }

    @Test
    public void headerPlaysTheListAtRandomThenPausesAndResumes() throws Exception {
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        CDMainActivity main = Hosting.start().get();
        tapHeaderToPlayPauseAndResume(openList(main, "m0101", "m0102"));
        assertEquals(2, PlayerManager.getInstance().getPlaylist().size());
    }

    @Test
    public void longPressMenuRemovesDownloadsAndLikesASong() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View detail = openList(main, "m0101", "m0102");
        RecyclerView songs = (RecyclerView) detail.findViewById(R.id.music_list_view);

        // The long press is consumed: releasing it does not also play the song.
        assertTrue(songs.getChildAt(0).performLongClick());
        // Item 0 removes the song. Both the SDK list and the adapter drop to one, leaving m0102 as
        // child 0.
        PlaylistFragmentTest.chooseFromMenu(0);
        assertEquals(1, IxnenexHifi.getInstance().getMyMusicListItems(listId).size());
        assertEquals(1, songs.getAdapter().getItemCount());

        // With m0101 gone, child 0 is m0102, so both later menu actions apply to it.
        songs.getChildAt(0).performLongClick();
        PlaylistFragmentTest.chooseFromMenu(1);
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        assertTrue(IxnenexHifi.getInstance().isInDownloadList("m0102"));

        songs.getChildAt(0).performLongClick();
        PlaylistFragmentTest.chooseFromMenu(2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(IxnenexHifi.getInstance().isInMyLove("m0102"));
    }

    @Test
    public void aTapAfterARemovalPlaysTheSongShownInThatRow() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View detail = openList(main, "m0101", "m0102", "m0103");
        RecyclerView songs = (RecyclerView) detail.findViewById(R.id.music_list_view);

        songs.getChildAt(0).performLongClick();
        PlaylistFragmentTest.chooseFromMenu(0);
        // After m0101 is removed, a tap at adapter position 0 must play m0102, the song now shown
        // there, and not the song that used to hold that position.
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("m0102", PlayerManager.getInstance().getCurrentMusic().getMusicId());
    }
}
