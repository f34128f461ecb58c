/*
 * Drives the search screen through the real main activity under Robolectric: each test opens
 * search from the main screen, types a keyword, taps the search button and then idles the looper
 * through Hosting until the results list has an adapter. search() sets the shared fields main and
 * results that every other helper reads, so it must run first in each test. tearDown stops the
 * hosted activity after every test. The tests cover paging on to the end footer, the empty-box and
 * no-match states, opening an album or playing a song from a row, and the history shown after
 * going back.
 */
package com.ixnenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.modules.browse.AlbumDetailFragment;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Null until search() runs; every helper below dereferences it.
     */
    private CDMainActivity main;
    /**
     * Looked up right after the search tap, before any data arrives, so its adapter stays null
     * until the first page is in; later searches in the same test reuse this same view.
     */
    private RecyclerView results;

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Starts the app, opens search from the main screen and searches the keyword. */
    private void search(String keyword) throws Exception {
        main = Hosting.start().get();
        // Settling after the tap lets the fragment transaction and its layout finish, so
        // search_text_view can be found on the next line.
        main.findViewById(R.id.main_search).performClick();
        Hosting.settle();
        ((EditText) main.findViewById(R.id.search_text_view)).setText(keyword);
        main.findViewById(R.id.search_btn).performClick();
        results = (RecyclerView) main.findViewById(R.id.search_result_list_view);
    }

    private void awaitResults() throws Exception {
        // Polls while idling the looper; a non-null adapter is taken as the sign that the first
        // page of results has arrived.
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter() != null;
            }
        });
        // Lets the rows lay out, so tests can then read their texts and children.
        Hosting.settle();
    }

    private int resultCount() {
        // Counts through the header/footer wrapper's inner adapter, so footer rows are left out: a
        // first page of 20 rows plus a footer reports 20.
        return ((HeaderAndFooterRecyclerViewAdapter) results.getAdapter()).getInnerAdapter().getItemCount();
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.search_view_pager);
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one on top; an empty list would
        // throw here.
        return fragments.get(fragments.size() - 1);
    }

    /** Counts the list adapter's whole-list change notices. */
    public static int[] countChanges(RecyclerView list) {
        // A one-element array, so the anonymous observer can increment it and the caller can read
        // the live count afterwards; only whole-list onChanged notices are counted, not range
        // inserts.
        final int[] changes = {0};
        // The observer binds to the adapter present now, so changes on any adapter set later are
        // not counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    @Test
    public void aKeywordShowsASpinnerThenRowsAndScrollingPagesOnToTheEndFooter() throws Exception {
        search("light");
        // Results live on page 1 of the search pager; the back test shows that page 0 holds the
        // history.
        assertEquals(1, pager().getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_view).getVisibility());

        awaitResults();
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
        assertEquals(20, resultCount());
        List<String> texts = Hosting.texts(main);
        assertTrue(texts.toString(), texts.contains("Morning Light") && texts.contains("Mira Vale"));

        // Registered only after the first page, so it counts just the notices caused by paging.
        int[] changes = countChanges(results);
        // Scrolling far past the end triggers loading of the next page.
        results.scrollBy(0, 100000);
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 25 is the 20 first-page rows plus a 5-row second page; a page shorter than 20
                // ends the paging.
                return resultCount() == 25;
            }
        });
        Hosting.settle();
        // Scrolling again after the last page must show the end footer instead of starting another
        // load.
        results.scrollBy(0, 100000);
        Hosting.settle();
        texts = Hosting.texts(main);
        assertTrue(texts.toString(), texts.contains("Nightlight") && texts.contains("已经到底了"));
        // The page append must reach the adapter as exactly one whole-list change notice.
        assertEquals(1, changes[0]);

        // A later search with fewer than 20 results does not page.
        final RecyclerView.Adapter<?> before = results.getAdapter();
        ((EditText) main.findViewById(R.id.search_text_view)).setText("morning");
        main.findViewById(R.id.search_btn).performClick();
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new search installs a fresh adapter, so a change of identity marks the arrival
                // of its results.
                return results.getAdapter() != before;
            }
        });
        // Reads RecyclerView's private scroll-listener list by reflection: after a search with
        // fewer than 20 results, no paging listener is left attached, including the one from the
        // earlier search.
        assertEquals(0, ReflectionHelpers.<List<?>>getField(results, "mScrollListeners").size());
    }

    @Test
    public void anEmptyBoxOnlyToastsAndAKeywordWithoutMatchesShowsTheEmptyView() throws Exception {
        search("");
        // An empty box only toasts: the pager stays on page 0, and the clear-history control stays
        // hidden because no search has run yet.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager().getCurrentItem());
        assertFalse(main.findViewById(R.id.clear_history_view).isShown());

        ((EditText) main.findViewById(R.id.search_text_view)).setText("nothing like this");
        main.findViewById(R.id.search_btn).performClick();
        // The no-match search still installs an adapter, so awaitResults returns once the empty
        // result is in.
        awaitResults();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_empty_view).getVisibility());
    }

    @Test
    public void anAlbumResultOpensItsPageAndASongResultPlaysIt() throws Exception {
        search("morning");
        awaitResults();
        // For "morning", row 0 is an album result, and tapping it pushes the album page on top.
        results.getChildAt(0).performClick();
        Hosting.settle();
        assertTrue(String.valueOf(top()), top() instanceof AlbumDetailFragment);

        main.onBackPressed();
        Hosting.settle();
        // Row 1 is a song row; its name is read from the view, so the check does not depend on a
        // fixed title.
        View songRow = results.getChildAt(1);
        String song = ((TextView) songRow.findViewById(R.id.song_name)).getText().toString();
        songRow.performClick();
        Hosting.settle();
        // PlayerManager is a process-wide singleton, so the row tap is seen here as its current
        // music.
        assertEquals(song, PlayerManager.getInstance().getCurrentMusic().getName());
    }

    @Test
    public void backOnResultsShowsTheHistoryWhoseTapFillsTheBoxAndClearingHidesIt() throws Exception {
        search("light");
        awaitResults();
        // Back on the results page stays inside SearchFragment and returns the pager to the
        // history page 0 instead of leaving search.
        main.onBackPressed();
        Hosting.settle();
        assertTrue(String.valueOf(top()), top() instanceof SearchFragment);
        assertEquals(0, pager().getCurrentItem());

        EditText box = (EditText) main.findViewById(R.id.search_text_view);
        box.setText("");
        TextView entry = (TextView) main.findViewById(R.id.history_btn);
        // The earlier "light" search is stored as a history entry, which the box shows once it is
        // emptied.
        assertEquals("light", entry.getText().toString());
        entry.performClick();
        assertEquals("light", box.getText().toString());

        // Clearing the history also hides the clear control itself.
        main.findViewById(R.id.clear_history_view).performClick();
        assertFalse(main.findViewById(R.id.clear_history_view).isShown());
    }
}
