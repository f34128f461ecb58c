/*
 * Tests the my-playlists screen opened from mine_gedan_ll, after a list with one song is created
 * in the SDK and a PlaylistsRefreshEvent is posted. It checks the header and row texts, that a row
 * tap opens that list's detail, and that the long-press menu's first item deletes the list. The
 * deletion must update the list count and show addgedan_btn on the main screen. chooseFromMenu is
 * shared with PlaylistDetailFragmentTest.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Picks the item of the menu dialog that the last long-press opened. */
    static void chooseFromMenu(int item) throws Exception {
        // Takes the most recent dialog, so it must be called right after the long press.
        // performItemClick is given a null view and passes the item index as both position and id.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        Hosting.settle();
    }

    @Test
    public void playlistsScreenOpensADetailAndDeletesAListAfterItsMenu() throws Exception {
        CDMainActivity main = Hosting.start().get();
        String road = IxnenexHifi.getInstance().createMyMusicList("Road Songs");
        IxnenexHifi.getInstance().addToMyMusicList(road, "m0101");
        EventBus.getDefault().post(new PlaylistsRefreshEvent());
        Hosting.settle();

        main.findViewById(R.id.mine_gedan_ll).performClick();
        Hosting.settle();
        PlaylistFragment playlists = (PlaylistFragment) Hosting.topFragment(main);
        // The header texts come first, then one row with the list's name and song count.
        assertEquals(Arrays.asList("我的歌单", "1个歌单", "+ 新建歌单", "Road Songs", "1首"),
                Hosting.texts(playlists.getView()));
        RecyclerView rows = (RecyclerView) playlists.getView().findViewById(R.id.music_list_view);

        rows.getChildAt(0).performClick();
        Hosting.settle();
        // The detail shows the list name, the play-all header, and each song as title then artist
        // · album.
        assertEquals(Arrays.asList("Road Songs", "随机播放全部", "First Window", "Mira Vale · Morning Light"),
                Hosting.texts(Hosting.topFragment(main).getView()));
        main.onBackPressed();
        Hosting.settle();

        // The long press is consumed: releasing it does not also open the list.
        assertTrue(rows.getChildAt(0).performLongClick());
        chooseFromMenu(0);
        // After the deletion, the SDK has no lists left, the screen's count reads 0, and the main
        // screen's add-playlist button is visible.
        assertTrue(IxnenexHifi.getInstance().getMyMusicListInfo().isEmpty());
        assertTrue(Hosting.texts(playlists.getView()).contains("0个歌单"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.addgedan_btn).getVisibility());
    }
}
