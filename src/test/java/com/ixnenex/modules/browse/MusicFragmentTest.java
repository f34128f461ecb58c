/*
 * Checks the second and third sub-pages of the 音乐 tab. page() taps the indicator label at the
 * given index, then returns the song_menu_recycler_view of the tab's child fragment that has
 * exactly the given class. The tests assert the texts shown in that list in order, then tap a
 * poster through Browse, which either opens an album page or plays a station at once.
 */
package com.ixnenex.modules.browse;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Taps the sub-tab and returns the list of the page it shows. */
    private static View page(CDMainActivity main, int tab, Class<?> type) throws Exception {
        TabMainFragment tabs = Browse.openMusicTab(main);
        ((ViewGroup) tabs.getView().findViewById(R.id.fragment_tabmain_indicator)).getChildAt(tab).performClick();
        Hosting.settle();
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // The classes are compared for exact equality, so a subclass never matches.
            if (page.getClass() == type) {
                return page.getView().findViewById(R.id.song_menu_recycler_view);
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void theMusicListShowsItsPostersAndAnAlbumOpens() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View list = page(main, 1, MusicFragment.class);
        // The exact list is asserted, so the posters must show these texts in this order and
        // nothing else.
        assertEquals(Arrays.asList("Quiet Rooms", "Morning Light", "City of Light", "Lantern FM"),
                Hosting.texts(list));

        Browse.tapPoster(Browse.rowOf(list, "City of Light"));
        // The album page is recognised by its artist's name.
        Browse.awaitTop(main, AlbumDetailFragment.class, "Tomas Reed");
    }

    @Test
    public void theRadioListShowsTheStationsAndOnePlays() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View list = page(main, 2, BroadcastFragment.class);
        assertEquals(Arrays.asList("Morning Radio", "Night Drive", "Lantern FM"), Hosting.texts(list));

        Browse.tapPoster(Browse.rowOf(list, "Lantern FM"));
        // A station poster plays its stream at once instead of opening a page.
        assertEquals("m0502", PlayerManager.getInstance().getCurrentMusic().getMusicId());
    }
}
