/*
 * Checks the live tab, index 2 of the main indicator: a three-column grid of live items whose
 * poster tap starts WebviewActivity with a web_url extra, and the empty text when there are no
 * items. The second test reaches the catalogue's live item list through a static get() by
 * reflection, empties it, and restores it in finally. The catalogue comes from a static accessor,
 * so without the restore the empty list would reach later tests.
 */
package com.ixnenex.modules.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void liveTabShowsTheLiveItemsAndATapOpensTheItemsPage() throws Exception {
        CDMainActivity main = Hosting.start().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2).performClick();
        Hosting.settle();

        List<String> texts = Hosting.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Studio Session", "Rooftop Concert", "Lantern Night")));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.song_menu_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        grid.getChildAt(1).findViewById(R.id.poster_image_view).performClick();
        // Robolectric records started intents instead of launching them, so the one from the tap
        // can be read back.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        String link = next.getStringExtra("web_url");
        // Only the scheme, host and the suffix with the second item's id are checked, so any port
        // is accepted.
        assertTrue(link, link.startsWith("http://127.0.0.1:") && link.endsWith("/live.html?id=2"));

        // Opening the activity with the same intent must load exactly that link into its WebView.
        WebviewActivity page = Hosting.open(WebviewActivity.class, next).get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void liveTabWithNoLiveItemsShowsItsEmptyText() throws Exception {
        // The stand-in catalogue's live items, emptied for this test.
        Object live = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("com.ixnenex.stubs.sdk.Catalogue"), "get"), "data"), "live");
        // Kept so the finally block can put the original list back.
        Object items = ReflectionHelpers.getField(live, "items");
        ReflectionHelpers.setField(live, "items", new ArrayList<Object>());
        try {
            CDMainActivity main = Hosting.start().get();
            ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2).performClick();
            Hosting.settle();
            assertTrue(Hosting.texts(main).toString(), Hosting.texts(main).contains("暂无内容"));
        } finally {
            ReflectionHelpers.setField(live, "items", items);
        }
    }
}
