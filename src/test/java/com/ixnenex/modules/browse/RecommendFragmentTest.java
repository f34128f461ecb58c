/*
 * Checks the first sub-page of the 音乐 tab: the ordered texts of the hd_music_content block, the
 * radio posters, and the header buttons. Each test opens the tab through Browse, then waits for a
 * pushed fragment with awaitTop or reads the toast or the current music directly. Between taps it
 * goes back with onBackPressed and a settle, so page keeps pointing at the same tab's views.
 */
package com.ixnenex.modules.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void showsTheMainInfoAndAPosterOpensItsAlbum() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View page = Browse.openMusicTab(main).getView();
        List<String> texts = Hosting.texts(page.findViewById(R.id.hd_music_content));
        // Three albums, each title followed by its artist.
        assertEquals(Arrays.asList("Northern Light", "Lena Hart", "Ember Songs", "Kai Ember",
                "Lantern Light", "The Paper Lanterns"), texts);
        assertTrue(Hosting.texts(page).containsAll(Arrays.asList("Morning Radio", "Night Drive", "Lantern FM")));

        Browse.tapPoster(page.findViewById(R.id.recommend_poster_1));
        Browse.awaitTop(main, AlbumDetailFragment.class, "Morning Light");

        main.onBackPressed();
        Hosting.settle();
        ((ViewGroup) page.findViewById(R.id.hd_music_content)).getChildAt(1).performClick();
        Browse.awaitTop(main, AlbumDetailFragment.class, "Ember Songs");
    }

    @Test
    public void aRadioPosterPlaysItsStation() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View page = Browse.openMusicTab(main).getView();
        Browse.tapPoster(page.findViewById(R.id.radio_poster_2));
        // The second radio poster plays its station directly; no page is pushed.
        assertEquals("m0203", PlayerManager.getInstance().getCurrentMusic().getMusicId());
    }

    @Test
    public void headerButtonsOpenArtistsTheHdMenuAndTheCategoriesToast() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View page = Browse.openMusicTab(main).getView();

        page.findViewById(R.id.all_artists_btn).performClick();
        Browse.awaitTop(main, ArtistGroupListFragment.class, "女歌手");
        main.onBackPressed();
        Hosting.settle();

        page.findViewById(R.id.hd_music_title).performClick();
        // The HD title opens MenuAlbumsFragment, awaited until it shows its first entry's text.
        MenuAlbumsFragment menu = Browse.awaitTop(main, MenuAlbumsFragment.class, "北方之光");
        assertTrue(Hosting.texts(menu.getView()).containsAll(Arrays.asList("更多", "余烬之歌", "Kai Ember", "灯笼")));
        main.onBackPressed();
        Hosting.settle();

        page.findViewById(R.id.all_fenlei_btn).performClick();
        // The categories button only toasts the R.string.incoming text and pushes nothing.
        assertEquals(main.getString(R.string.incoming), ShadowToast.getTextOfLatestToast());
    }
}
