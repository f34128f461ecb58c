/*
 * Checks the Mine tab's grid, the mine_info list, against data placed directly in the IxnenexHifi
 * singleton. The counts are read after a PlaylistUpdateEvent is posted and the UI settles. Each
 * grid row is then tapped to confirm it pushes the matching screen, with Back between taps
 * returning to the tab. The share row's dialog is checked by comparing its title and whole
 * message.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.common.storage.StorageConstants;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /**
     * Grid children by position: 0 downloads, 1 recent plays, 2 liked, 3 local, 4 share, as the
     * assertions below show.
     */
    private static void tapRow(CDMainActivity main, int row) throws Exception {
        ((RecyclerView) main.findViewById(R.id.mine_info)).getChildAt(row).performClick();
        Hosting.settle();
    }

    @Test
    public void gridCountsRefreshOnPlaylistUpdateAndRowsOpenTheirLists() throws Exception {
        CDMainActivity main = Hosting.start().get();
        IxnenexHifi sdk = IxnenexHifi.getInstance();
        // m0101 is liked and added to history, m0102 is liked, and m0103 is queued for download.
        // That gives counts of 1 download, 1 recent, 2 liked and 0 local.
        sdk.addToMyLove("m0101", new IxnenexHifi.SDKLoveListener());
        sdk.addPlayHistory(sdk.getMyLoveList().get(0));
        sdk.addToMyLove("m0102", new IxnenexHifi.SDKLoveListener());
        sdk.startDownload("m0103");
        // The counts are only read after this event is posted and the UI settles.
        EventBus.getDefault().post(new PlaylistUpdateEvent());
        Hosting.settle();
        List<String> grid = Hosting.texts(main.findViewById(R.id.mine_info));
        // Texts come in grid order, each label followed by its count. The share row has no count.
        assertEquals(Arrays.asList("下载歌曲", "1", "最近播放", "1", "我喜欢的", "2", "本地音乐", "0", "分享给好友"), grid);

        tapRow(main, 1);
        List<String> history = Hosting.texts(Hosting.topFragment(main).getView());
        assertTrue(history.toString(), history.containsAll(Arrays.asList("最近播放", "First Window")));
        main.onBackPressed();
        Hosting.settle();

        tapRow(main, 2);
        List<String> liked = Hosting.texts(Hosting.topFragment(main).getView());
        assertTrue(liked.toString(), liked.containsAll(Arrays.asList("我喜欢的", "First Window", "Coffee Steam")));
        main.onBackPressed();
        Hosting.settle();

        tapRow(main, 0);
        assertTrue(Hosting.topFragment(main) instanceof DownloadTabFragment);
        main.onBackPressed();
        Hosting.settle();

        tapRow(main, 3);
        assertTrue(Hosting.topFragment(main) instanceof LocalMusicFragment);
    }

    @Test
    public void shareRowOffersTheAppTitleTextLinkAndLogo() throws Exception {
        CDMainActivity main = Hosting.start().get();
        tapRow(main, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message has one line per share field: text, titleUrl, url and imagePath. A change to
        // any of them fails the comparison.
        assertEquals("Ixnenex音乐", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        String link = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixnenex";
        assertEquals("text: 好音质，听得见的不一样\ntitleUrl: " + link + "\nurl: " + link
                + "\nimagePath: " + StorageConstants.LOGO_PATH, message);
    }
}
