/*
 * Checks the album detail page reached from the first recommend poster: its texts, the big
 * play/pause icon, which track row carries the playing mark, and how the page follows
 * PlayStateEvent posts on the default EventBus. iconOf and markedRow read this state straight from
 * the views, so every assertion reflects what the page shows at that moment. The failure test
 * pushes the page with an id the catalogue lacks and waits for the failure toast. It then repeats
 * the push with the activity destroyed before the delayed fetch fails.
 */
package com.ixnenex.modules.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.home.MainFragment;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Opens 晨光 (al01) from the first recommend poster. */
    private static View openMorningLight(CDMainActivity main) throws Exception {
        // Taps the first recommend poster, then waits until the top fragment is an
        // AlbumDetailFragment showing "Morning Light" and returns that fragment's root view.
        Browse.tapPoster(Browse.openMusicTab(main).getView().findViewById(R.id.recommend_poster_1));
        return Browse.awaitTop(main, AlbumDetailFragment.class, "Morning Light").getView();
    }

    private static int iconOf(View page) {
        ImageView play = (ImageView) page.findViewById(R.id.albumdesc_play_iv);
        // Robolectric's drawable shadow records the resource the drawable was built from, so the
        // icon can be compared with R.drawable ids.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private static int markedRow(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.albumdetail_list_rcv);
        // Returns the adapter position of the first laid-out row whose playing icon is visible, or
        // -1 if there is none; rows outside the laid-out children are never inspected.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.playing_icon).getVisibility() == View.VISIBLE) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void showsTheAlbumAndPlayPausePlaysItAndFollowsThePlayer() throws Exception {
        CDMainActivity main = Hosting.start().get();
        View page = openMorningLight(main);
        assertTrue(Hosting.texts(page).containsAll(Arrays.asList("Mira Vale",
                "Quiet piano songs for the morning.", "First Window", "Coffee Steam")));
        assertEquals(R.drawable.play_big, iconOf(page));

        page.findViewById(R.id.albumdesc_play_iv).performClick();
        Hosting.settle();
        // Play on the page starts the album's first track and loads all five tracks into the
        // playlist.
        assertEquals("m0101", PlayerManager.getInstance().getCurrentMusic().getMusicId());
        assertEquals(5, PlayerManager.getInstance().getPlaylist().size());
        assertEquals(0, markedRow(page));

        // The event is posted directly, with no real playback, to show that the page follows the
        // player: the icon turns to stop.
        EventBus.getDefault().post(new PlayStateEvent(true));
        assertEquals(R.drawable.stop_big, iconOf(page));
        // A second tap while the page shows stop turns the icon back to play at once, without
        // settling.
        page.findViewById(R.id.albumdesc_play_iv).performClick();
        assertEquals(R.drawable.play_big, iconOf(page));
    }

    @Test
    public void aTrackRowPlaysThatTrackOfTheAlbumAndResumingKeepsOneDivider() throws Exception {
        ActivityController<CDMainActivity> host = Hosting.start();
        View page = openMorningLight(host.get());
        Browse.tapRow(page, "Paper Boats");
        // "Paper Boats" is the third track, so the playing mark moves to position 2 and the icon
        // shows stop.
        assertEquals("m0103", PlayerManager.getInstance().getCurrentMusic().getMusicId());
        assertEquals(2, markedRow(page));
        assertEquals(R.drawable.stop_big, iconOf(page));

        host.pause().resume();
        // One second of main-looper time runs any work the resume posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Hosting.settle();
        assertEquals(2, markedRow(page));
        // Resuming must not add another item decoration, so the count stays at one.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.albumdetail_list_rcv)).getItemDecorationCount());
    }

    @Test
    public void aFailedFetchToastsAndTheDownArrowGoesBack() throws Exception {
        ActivityController<CDMainActivity> host = Hosting.start();
        CDMainActivity main = host.get();
        main.pushFragment(AlbumDetailFragment.newInstance("no-such-album", null));
        // The fetch for an unknown id fails with a delay, so the test polls until the failure
        // toast appears.
        Hosting.idleUntil(() -> "获取专辑详情失败".equals(ShadowToast.getTextOfLatestToast()));

        Browse.top(main).getView().findViewById(R.id.albumdetail_down_rl).performClick();
        Hosting.settle();
        // The down arrow pops the detail page, leaving MainFragment in the container.
        assertSame(MainFragment.class, Browse.top(main).getClass());

        // Closing the app before the delayed fetch fails shows nothing.
        ShadowToast.reset();
        main.pushFragment(AlbumDetailFragment.newInstance("no-such-album", null));
        Hosting.settle();
        // Destroying the activity before the delayed failure, then idling past it, must produce no
        // toast.
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Hosting.settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
