/*
 * Checks the add-to-playlist picker. One list is created directly through IxnenexHifi, and
 * PlaylistHelper.openAddToPlaylist starts the picker for song m0102. The picker's right button
 * starts the create screen, and after a settle the new list shows in the picker. Tapping the first
 * row then adds the song to that list, toasts and closes the picker.
 */
package com.ixnenex.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.modules.mine.playlist.PlaylistHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddToGedanActivityTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void aNewListFromTheRightButtonShowsAndATapAddsTheSong() throws Exception {
        CDMainActivity main = Hosting.start().get();
        // The returned id is used at the end to read that list's items.
        String road = IxnenexHifi.getInstance().createMyMusicList("Road Songs");
        PlaylistHelper.openAddToPlaylist(main, "m0102");
        Activity pick = Hosting.startNext(main);
        RecyclerView lists = (RecyclerView) pick.findViewById(R.id.music_list_view);

        pick.findViewById(R.id.common_title_rightbtn).performClick();
        Activity add = Hosting.startNext(pick);
        ((EditText) add.findViewById(R.id.add_gedan_et)).setText("Night");
        ((EditText) add.findViewById(R.id.add_gedan_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Hosting.settle();
        // Each row shows its name and then its song count: the directly created list first, then
        // the new one.
        assertEquals(Arrays.asList("Road Songs", "0首", "Night", "0首"), Hosting.texts(lists));

        // Child 0 is "Road Songs", so the song lands in the list held by road.
        lists.getChildAt(0).performClick();
        assertEquals("成功添加到歌单", ShadowToast.getTextOfLatestToast());
        assertTrue(pick.isFinishing());
        assertEquals("m0102", IxnenexHifi.getInstance().getMyMusicListItems(road).get(0).getMusicId());
    }
}
