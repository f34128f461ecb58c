/*
 * Drives the downloads screen under Robolectric. start() brings up the main activity through
 * Hosting on Wi-Fi, and openDownloads() pushes a DownloadTabFragment whose two child pages, the
 * unfinished list and the finished list, are found through the tab's child fragment manager.
 * Downloads begin the way a user starts them: a deep link opens MusicPlayerActivity and its
 * download button is tapped. SdkStub's buffer setting can hold a download part way, so its
 * progress, pause and resume can be checked before the setting is released. Results are read from
 * the rows' texts and from the IxnenexHifi singleton's lists. start() must run before any helper
 * that touches main or controller.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.modules.player.activity.MusicPlayerActivity;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.stubs.sdk.SdkStub;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTabFragmentTest {

    /**
     * Set by start(). The recreate test later rereads tab from the recreated activity's fragment
     * manager.
     */
    private ActivityController<CDMainActivity> controller;
    private CDMainActivity main;
    private DownloadTabFragment tab;

    @After
    public void tearDown() {
        // The buffer setting is static in SdkStub, so restoring it here stops a held download from
        // carrying into the next test in the same JVM.
        SdkStub.setDownloadBuffersForTest(-1);
        Hosting.stop();
    }

    private void start() throws Exception {
        controller = Hosting.start();
        main = controller.get();
        Hosting.network(ConnectivityManager.TYPE_WIFI);
    }

    /** Opens the downloads screen as the mine tab's grid does. */
    private void openDownloads() throws Exception {
        tab = new DownloadTabFragment();
        // Settling before returning lets page() find the child pages right away.
        main.pushFragment(tab);
        Hosting.settle();
    }

    /**
     * Plays the track through a deep link, opens the player over the main screen, taps its
     * download button and comes back.
     */
    private void downloadFromPlayer(String musicId) throws Exception {
        // The musicId query picks the track. main receives the link through newIntent and is
        // expected to start the player, which is read back below as the next started activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixnenex:?musicId=" + musicId)));
        Hosting.settle();
        // main is paused before the player is built and resumed only after the player pauses, the
        // same order Android uses when switching to the player and back.
        controller.pause();
        // Robolectric records a started activity but does not launch it, so the player is built
        // from the intent main tried to start.
        ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        player.get().findViewById(R.id.player_download).performClick();
        player.pause();
        controller.resume();
        player.stop().destroy();
        Hosting.settle();
    }

    /**
     * Returns the view of the first child fragment of the given type. If that page has not been
     * created, it throws AssertionError, so a test fails at the lookup rather than on a null view.
     */
    private View page(Class<?> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private View unfinished() {
        return page(DownloadingFragment.class);
    }

    private View finished() {
        return page(DownloadCompleteFragment.class);
    }

    /**
     * The tests treat position 0 as the page's header row, which holds the manage icon and the
     * left control, and position 1 as the first download. If the row is not laid out,
     * findViewHolderForAdapterPosition gives null and the call fails.
     */
    private static View row(View page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.music_list_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Hosting.idleUntil(condition);
    }

    /**
     * True once every given text appears somewhere in the view's texts, in any order. It is meant
     * for waitFor, which polls until the list catches up.
     */
    private static Callable<Boolean> shows(final View view, final String... texts) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hosting.texts(view).containsAll(Arrays.asList(texts));
            }
        };
    }

    /** The first unfinished row shows its progress bar part way. */
    private Callable<Boolean> inProgress() {
        // The page and row are looked up again on each poll, because the row may not exist yet.
        // The bar only counts when it is shown and strictly between 0 and 100, so a download that
        // has not started (0) or has finished (100) does not pass.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) unfinished().findViewById(R.id.music_list_view);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
                if (holder == null || !holder.itemView.findViewById(R.id.seek_bar_container).isShown()) {
                    return false;
                }
                int progress = ((SeekBar) holder.itemView.findViewById(R.id.download_seekbar)).getProgress();
                return progress > 0 && progress < 100;
            }
        };
    }

    /**
     * Searches only the SDK's unfinished downloads. Returns null when the track is not there,
     * which includes a finished or deleted download.
     */
    private static CDDownloadInfo.DownloadStatus sdkStatus(String musicId) {
        for (CDDownloadInfo info : IxnenexHifi.getInstance().getUnDownloadCompletedMusics()) {
            if (info.getMusicId().equals(musicId)) {
                return info.getStatus();
            }
        }
        return null;
    }

    /**
     * Opens the unfinished page, then downloads the track from the player, the stand-in passing
     * one buffer only, until the row shows the download part way.
     */
    private void downloadingOnTheUnfinishedPage(String musicId) throws Exception {
        // Order matters. The unfinished page is selected first, and the buffer limit is in place
        // before downloadFromPlayer starts the download, so the progress check sees a partial
        // download.
        start();
        openDownloads();
        main.findViewById(R.id.not_download_radioButton).performClick();
        Hosting.settle();
        SdkStub.setDownloadBuffersForTest(1);
        downloadFromPlayer(musicId);
        waitFor(inProgress());
    }

    /** Downloads the track to the end, then opens the finished page. */
    private void finishedDownload(String musicId) throws Exception {
        start();
        downloadFromPlayer(musicId);
        // Waits on the SDK's completed list rather than on the UI, because the downloads screen is
        // not open yet. The count of exactly 1 relies on this being the test's only download.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IxnenexHifi.getInstance().getDownloadCompletedMusics().size() == 1;
            }
        });
        openDownloads();
    }

    /** Turns delete mode on from the page's header and taps the only row: the download is gone. */
    private static void deleteFirstRow(View page, String musicId) throws Exception {
        // The header's manage icon toggles delete mode, and the toast confirms it. In that mode, a
        // tap on row 1 deletes the download instead of pausing or playing it.
        row(page, 0).findViewById(R.id.manage_icon_view).performClick();
        Hosting.settle();
        assertEquals("删除状态", ShadowToast.getTextOfLatestToast());
        row(page, 1).performClick();
        Hosting.settle();
        assertTrue(Hosting.texts(page).contains("暂无下载歌曲"));
        assertFalse(IxnenexHifi.getInstance().isInDownloadList(musicId));
    }

    @Test
    public void downloadShowsItsProgressThenMovesToTheFinishedPage() throws Exception {
        downloadingOnTheUnfinishedPage("m0201");
        // Row texts come as name, speed, then downloaded/total size.
        List<String> texts = Hosting.texts(row(unfinished(), 1));
        assertEquals("Snow Field", texts.get(0));
        assertTrue(texts.toString(), texts.get(1).endsWith("KB/s"));
        // The downloaded amount may be any decimal while the total is fixed, for example
        // 3.2KB/15.7KB.
        assertTrue(texts.toString(), texts.get(2).matches("[0-9.]+KB/15\\.7KB"));
        assertTrue(Hosting.texts(unfinished()).contains("全部暂停(1)"));

        // Releasing the limit lets the download run to the end. That empties the unfinished page
        // and moves the track, with its other texts, onto the finished page.
        SdkStub.setDownloadBuffersForTest(-1);
        waitFor(shows(unfinished(), "暂无下载歌曲"));
        main.findViewById(R.id.download_radioButton).performClick();
        waitFor(shows(finished(), "Snow Field", "Lena Hart", "Northern Light"));
    }

    @Test
    public void aTapPausesADownloadAndTheNextResumesIt() throws Exception {
        downloadingOnTheUnfinishedPage("m0301");
        // The first tap on a running download's row pauses it, and the header's counter switches
        // to its start-all text.
        row(unfinished(), 1).performClick();
        waitFor(shows(unfinished(), "Neon Rain", "已暂停", "全部开始(1)"));
        // The limit is lifted while the download is paused. Settling then shows the stop holds in
        // the SDK and the download does not finish on its own.
        SdkStub.setDownloadBuffersForTest(-1);
        Hosting.settle();
        assertEquals(CDDownloadInfo.DownloadStatus.DownloadStatus_Stop, sdkStatus("m0301"));
        assertTrue(Hosting.texts(unfinished()).contains("已暂停"));

        // A second tap resumes the download. With no limit left it runs to completion, so exactly
        // one track ends up finished.
        row(unfinished(), 1).performClick();
        waitFor(shows(unfinished(), "暂无下载歌曲"));
        assertEquals(1, IxnenexHifi.getInstance().getDownloadCompletedMusics().size());
    }

    @Test
    public void headerPausesAllAndDeleteModeDeletesAnUnfinishedDownload() throws Exception {
        downloadingOnTheUnfinishedPage("m0401");
        // The header's left control acts on every download; with one running, it pauses that one.
        row(unfinished(), 0).findViewById(R.id.left_control_layout).performClick();
        waitFor(shows(unfinished(), "已暂停", "全部开始(1)"));
        assertEquals(CDDownloadInfo.DownloadStatus.DownloadStatus_Stop, sdkStatus("m0401"));

        deleteFirstRow(unfinished(), "m0401");
    }

    @Test
    public void finishedPagePlaysTheListAndDeletesInDeleteMode() throws Exception {
        finishedDownload("m0501");
        assertTrue(Hosting.texts(finished()).contains("随机播放全部"));
        // Tapping a finished row plays it with the finished list as the playlist, which holds one
        // track here. The header's left control then sets random play mode.
        row(finished(), 1).performClick();
        Hosting.settle();
        assertEquals("m0501", PlayerManager.getInstance().getCurrentMusic().getMusicId());
        assertEquals(1, PlayerManager.getInstance().getPlaylist().size());
        row(finished(), 0).findViewById(R.id.left_control_layout).performClick();
        assertEquals(PlayerManager.PlayMode.MusicPlayerMode_Random, PlayerManager.getInstance().getPlayMode());

        deleteFirstRow(finished(), "m0501");
    }

    @Test
    public void backLeavesDeleteModeBeforeItClosesTheScreen() throws Exception {
        finishedDownload("m0601");
        // The first Back only leaves delete mode: the toast shows and the tab stays added. The
        // next row tap therefore must not delete. Only the second Back removes the tab.
        row(finished(), 0).findViewById(R.id.manage_icon_view).performClick();
        Hosting.settle();
        main.onBackPressed();
        Hosting.settle();
        assertEquals("退出删除状态", ShadowToast.getTextOfLatestToast());
        assertTrue(tab.isAdded());
        row(finished(), 1).performClick();
        assertTrue(IxnenexHifi.getInstance().isInDownloadList("m0601"));

        main.onBackPressed();
        Hosting.settle();
        assertFalse(tab.isAdded());
    }

    @Test
    public void afterTheScreenIsRecreatedBackStillReachesThePages() throws Exception {
        start();
        openDownloads();
        // recreate rebuilds the activity and its fragments, so tab is reread from the new fragment
        // manager. The check covers the default page and, after switching, the unfinished page.
        controller.recreate();
        Hosting.settle();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadTabFragment) {
                tab = (DownloadTabFragment) f;
            }
        }
        // onBackPressed is what Back asks of the top screen; neither page is in delete mode.
        assertFalse(tab.onBackPressed());
        tab.getView().findViewById(R.id.not_download_radioButton).performClick();
        Hosting.settle();
        assertFalse(tab.onBackPressed());
    }

    /**
     * Polling form of sdkStatus, for waiting until the SDK reports the given state.
     */
    private static Callable<Boolean> sdkStatusIs(final String musicId, final CDDownloadInfo.DownloadStatus status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdkStatus(musicId) == status;
            }
        };
    }

    @Test
    public void aDownloadWithNoProgressYetShowsAsWaitingInTheRowItTakesOver() throws Exception {
        start();
        // With the setting at 0, m0301 starts first and m0302 queues behind it. Stopping m0301
        // hands the download slot to m0302, which has reported no progress at that point.
        SdkStub.setDownloadBuffersForTest(0);
        IxnenexHifi.getInstance().startDownload("m0301");
        IxnenexHifi.getInstance().startDownload("m0302");
        waitFor(sdkStatusIs("m0301", CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading));
        IxnenexHifi.getInstance().stopDownload("m0301");
        waitFor(sdkStatusIs("m0302", CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading));
        // Leaving the unfinished page drops the progress it kept; Last Tram has reported none since.
        for (int i = 0; i < 2; i++) {
            openDownloads();
            main.findViewById(R.id.not_download_radioButton).performClick();
            Hosting.settle();
            if (i == 0) {
                main.onBackPressed();
                Hosting.settle();
            }
        }
        // Row 1 is the stopped m0301, which shows only its name and the paused text.
        assertEquals(Arrays.asList("Neon Rain", "已暂停"), Hosting.texts(row(unfinished(), 1)));

        // Deleting row 1 in delete mode moves m0302 up into the row Neon Rain held. With no
        // progress reported yet, it must read 等待下载 and not inherit the old row's paused state.
        row(unfinished(), 0).findViewById(R.id.manage_icon_view).performClick();
        Hosting.settle();
        row(unfinished(), 1).performClick();
        Hosting.settle();
        assertEquals(Arrays.asList("Last Tram", "等待下载"), Hosting.texts(row(unfinished(), 1)));
    }
}
