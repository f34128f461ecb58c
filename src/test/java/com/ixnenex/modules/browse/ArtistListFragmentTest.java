/*
 * Walks the artists path of the 音乐 tab: the all-artists button opens the group list, a group row
 * opens ArtistListFragment, an artist opens AlbumListFragment, and an album opens the detail page.
 * Each step waits through Browse.awaitTop for the expected class and a shown text, so a fetch that
 * is still running does not fail a step early. The paging test counts adapter rows including any
 * footer, unlike the inner count in SearchFragmentTest. The last test destroys the activity while
 * the first page is still pending.
 */
package com.ixnenex.modules.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.home.SearchFragmentTest;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ArtistListFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    private static ArtistGroupListFragment openGroups(CDMainActivity main, String group) throws Exception {
        Browse.openMusicTab(main).getView().findViewById(R.id.all_artists_btn).performClick();
        // Returns the group list once it shows the given group name.
        return Browse.awaitTop(main, ArtistGroupListFragment.class, group);
    }

    private static ArtistListFragment openGroup(CDMainActivity main, String group, String firstArtist) throws Exception {
        // The group name serves both as the text to wait for and as the row to tap.
        Browse.tapRow(openGroups(main, group).getView(), group);
        return Browse.awaitTop(main, ArtistListFragment.class, firstArtist);
    }

    @Test
    public void groupsArtistsAndAlbumsLeadToTheAlbumPage() throws Exception {
        CDMainActivity main = Hosting.start().get();
        ArtistListFragment artists = openGroup(main, "女歌手", "Mira Vale");
        assertTrue(Hosting.texts(artists.getView()).containsAll(Arrays.asList("女歌手", "Lena Hart")));

        Browse.tapRow(artists.getView(), "Mira Vale");
        AlbumListFragment albums = Browse.awaitTop(main, AlbumListFragment.class, "Quiet Rooms");
        assertTrue(Hosting.texts(albums.getView()).contains("Morning Light"));

        Browse.tapRow(albums.getView(), "Quiet Rooms");
        Browse.awaitTop(main, AlbumDetailFragment.class, "Mira Vale");
    }

    @Test
    public void pagingShowsTheLoadingFooterThenTheEndFooter() throws Exception {
        CDMainActivity main = Hosting.start().get();
        ArtistListFragment artists = openGroup(main, "独立音乐人", "Busker 01");
        final RecyclerView list = (RecyclerView) artists.getView().findViewById(R.id.artist_list_view);
        // The first page holds 20 artists and no footer yet.
        assertEquals(20, list.getAdapter().getItemCount());

        int[] changes = SearchFragmentTest.countChanges(list);
        Browse.scrollToEnd(list);
        // Reaching the end shows the loading footer while the next page is fetched.
        assertTrue(Hosting.texts(list).contains(main.getString(R.string.list_footer_loading)));
        // 41 is 40 artists after the second page plus the footer row.
        awaitCount(list, 41);
        assertEquals(1, changes[0]);

        Browse.scrollToEnd(list);
        // 46 is 45 artists plus the footer; the third page brought only 5 rows, fewer than 20, so
        // paging stops there.
        awaitCount(list, 46);
        Browse.scrollToEnd(list);
        Hosting.settle();
        Browse.scrollToEnd(list);
        assertTrue(Hosting.texts(list).containsAll(Arrays.asList("Busker 45", "已经到底了")));
        // Further scrolls after the end footer load nothing more, so the count stays at 46.
        assertEquals(46, list.getAdapter().getItemCount());
    }

    @Test
    public void closingTheAppBeforeTheFirstPageArrivesIsQuiet() throws Exception {
        ActivityController<CDMainActivity> host = Hosting.start();
        // The group row is clicked without settling, so the artist page is created before its
        // first page can arrive.
        Browse.rowOf(openGroups(host.get(), "女歌手").getView(), "女歌手").performClick();
        // Runs the pending push at once, so top() returns the new artist page.
        host.get().getSupportFragmentManager().executePendingTransactions();
        ArtistListFragment artists = (ArtistListFragment) Browse.top(host.get());
        host.pause().stop().destroy();
        Hosting.settle();
        // After destroy the fragment has no context; settling first lets any late first-page
        // result run without failing the test.
        assertNull(artists.getContext());
    }

    /** Waits until the list holds this many rows, the footer included. */
    private static void awaitCount(final RecyclerView list, final int count) throws Exception {
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count includes the footer row.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }
}
