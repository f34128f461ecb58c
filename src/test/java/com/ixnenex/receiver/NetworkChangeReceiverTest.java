/*
 * Robolectric tests of what the app does when the network changes or the main screen closes while
 * a track plays or downloads. Helpers switch the network type and broadcast CONNECTIVITY_ACTION,
 * and they poll the SDK's list of unfinished downloads for one track's status.
 * playAndDownloadPartWay opens a track by deep link and starts its download with the stub SDK
 * limited to one buffer, so the download stays in progress. tearDown resets that limit, destroys
 * the NetStatusService controller if one was built, and stops the host.
 */
package com.ixnenex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ixnenex.Hosting;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.util.MusicAvailabilityHelper;
import com.ixnenex.service.NetStatusService;
import com.ixnenex.stubs.sdk.SdkStub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private ActivityController<CDMainActivity> controller;
    private ServiceController<NetStatusService> netStatus;

    @After
    public void tearDown() {
        // Undoes the one-buffer limit set in playAndDownloadPartWay, so later tests see the stub's
        // normal setting.
        SdkStub.setDownloadBuffersForTest(-1);
        // Only the download-prompt test builds netStatus, so the other tests leave it null.
        if (netStatus != null) {
            netStatus.destroy();
        }
        Hosting.stop();
    }

    private static void switchNetwork(int type) throws Exception {
        Hosting.network(type);
        // Changing the network alone does not notify the app. The test sends the system's
        // connectivity broadcast itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Hosting.settle();
    }

    /**
     * The result is true only when the track is in getUnDownloadCompletedMusics with exactly the
     * given status. A track missing from that list reads as false.
     */
    private static Callable<Boolean> sdkStatusIs(final String musicId, final CDDownloadInfo.DownloadStatus status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (CDDownloadInfo info : IxnenexHifi.getInstance().getUnDownloadCompletedMusics()) {
                    if (info.getMusicId().equals(musicId)) {
                        return info.getStatus() == status;
                    }
                }
                return false;
            }
        };
    }

    /** Plays the track through a deep link and downloads what is playing, one buffer only. */
    private void playAndDownloadPartWay(String musicId) throws Exception {
        controller = Hosting.start();
        // The deep link carries the track as the musicId query parameter of an ixnenex: URI.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixnenex:?musicId=" + musicId)));
        Hosting.settle();
        // The one-buffer limit must be set before startMissingDownloads, so the download reaches
        // Downloading and then waits part-way.
        SdkStub.setDownloadBuffersForTest(1);
        ArrayList<com.ixnenex.cardreamsdk.model.CDMusicInfo> playing = new ArrayList<>();
        playing.add(PlayerManager.getInstance().getCurrentMusic());
        // Only the track now playing is passed in, so the status checks concern that single
        // download.
        MusicAvailabilityHelper.startMissingDownloads(playing);
        Hosting.idleUntil(sdkStatusIs(musicId, CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading));
    }

    @Test
    public void switchToMobileDataStopsTheDownloadsAndOffersToGoOn() throws Exception {
        playAndDownloadPartWay("m0102");
        // Robolectric records a started service but does not create it. The test checks that
        // NetStatusService was requested and then builds that service with the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetStatusService.class.getName(), started.getComponent().getClassName());
        netStatus = Robolectric.buildService(NetStatusService.class, started).create();
        // The network is set to Wi-Fi first, with the service running, so the next switch is a
        // move from Wi-Fi to mobile data.
        switchNetwork(ConnectivityManager.TYPE_WIFI);

        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        Hosting.idleUntil(sdkStatusIs("m0102", CDDownloadInfo.DownloadStatus.DownloadStatus_Stop));
        List<String> titles = new ArrayList<>();
        // The text is gathered from every dialog shown during the test, not just the latest one,
        // and the assertion message lists what was found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.addAll(Hosting.texts(dialog.getWindow().getDecorView()));
        }
        assertTrue(titles.toString(), titles.contains("当前是无WIFI环境，继续下载可能会被运营商收取流量费用"));
    }

    @Test
    public void switchToMobileDataPausesPlaybackAndOffersToGoOn() throws Exception {
        // Wi-Fi is set before the host starts, so the track begins playing without a data-cost
        // prompt.
        Hosting.network(ConnectivityManager.TYPE_WIFI);
        controller = Hosting.start();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixnenex:?musicId=m0104")));
        Hosting.playUntil("m0104");

        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        Hosting.runUntil(() -> !PlayerManager.getInstance().isPlaying());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = Hosting.texts(prompt.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("当前是无WIFI环境，继续播放可能会被运营商收取流量费用"));

        // One 继续用流量播放 is enough: playback resumes and the prompt is not asked again.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosting.runUntil(() -> PlayerManager.getInstance().isPlaying());
        // The latest dialog is still the same prompt, which shows that resuming did not raise a
        // second one.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingTheMainScreenStopsTheDownloads() throws Exception {
        playAndDownloadPartWay("m0103");
        // The main activity is taken through pause, stop and destroy in the lifecycle's order, and
        // its downloads must then reach Stop.
        controller.pause().stop().destroy();
        Hosting.idleUntil(sdkStatusIs("m0103", CDDownloadInfo.DownloadStatus.DownloadStatus_Stop));
    }
}
