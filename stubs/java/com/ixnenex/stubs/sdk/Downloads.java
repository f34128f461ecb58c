// Stand-in for the SDK's download manager: fetches a track's audio from the stand-in server into the SDK data dir.
package com.ixnenex.stubs.sdk;

import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads run one at a time on a worker thread. Progress reaches the listener on the main
 * thread as onDownload(musicId, status code, progress %, speed text, total size text,
 * downloaded size text): the download list shows "downloaded/total" under the speed.
 */
class Downloads {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in-sdk-download");
        t.setDaemon(true);
        return t;
    });
    private static volatile IxnenexHifi.SDKDownloadListener listener;
    // How many more buffers the worker may pass before it waits; -1, the default, is no limit.
    private static int buffersLeft = -1;

    static void setCallback(IxnenexHifi.SDKDownloadListener l) {
        listener = l;
    }

    static void start(final String musicId) {
        final Catalogue catalogue = Catalogue.get();
        if (!catalogue.hasMusic(musicId)) {
            return;
        }
        final UserState state = UserState.get();
        UserState.Download done = state.download(musicId);
        if (done != null && done.status == UserState.STATUS_COMPLETED && new File(done.path).isFile()) {
            report(musicId, UserState.STATUS_COMPLETED, 100, "", sizeText(done.size), sizeText(done.size));
            return;
        }
        final int generation = state.queueDownload(musicId);
        if (generation < 0) {
            return;
        }
        report(musicId, UserState.STATUS_WAIT, 0, "", "", "");
        worker.execute(() -> fetch(state, musicId, generation, catalogue.audioUrl(musicId)));
    }

    /**
     * For tests only, as a real download takes a while and this one does not: the worker passes
     * n more buffers, then waits (while the download still runs) until a later call allows more;
     * -1 lifts the limit.
     */
    static synchronized void setBuffersForTest(int n) {
        buffersLeft = n;
        Downloads.class.notifyAll();
    }

    private static synchronized void awaitBuffer(UserState state, String musicId, int generation) {
        try {
            while (buffersLeft == 0 && state.isRunning(musicId, generation)) {
                Downloads.class.wait(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (buffersLeft > 0) {
            buffersLeft--;
        }
    }

    static void stop(String musicId) {
        if (UserState.get().stopDownload(musicId)) {
            report(musicId, UserState.STATUS_STOP, 0, "", "", "");
        }
    }

    static void delete(String musicId) {
        UserState.Download d = UserState.get().removeDownload(musicId);
        if (d != null && !d.path.isEmpty()) {
            new File(d.path).delete();
        }
    }

    static boolean isInList(String musicId) {
        return UserState.get().download(musicId) != null;
    }

    static String localPath(String musicId) {
        UserState.Download d = UserState.get().download(musicId);
        if (d != null && d.status == UserState.STATUS_COMPLETED && new File(d.path).isFile()) {
            return d.path;
        }
        return "";
    }

    /** Finished downloads (completed == true) or all others, oldest first. */
    static ArrayList<CDDownloadInfo> list(boolean completed) {
        ArrayList<CDDownloadInfo> list = new ArrayList<>();
        Catalogue catalogue = Catalogue.get();
        for (UserState.Download d : UserState.get().downloads()) {
            if ((d.status == UserState.STATUS_COMPLETED) == completed) {
                CDDownloadInfo info = catalogue.download(d.musicId, (int) d.size, list.size(), d.status);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    private static void fetch(UserState state, String musicId, int generation, String url) {
        if (!state.moveDownload(musicId, generation, UserState.STATUS_WAIT, UserState.STATUS_DOWNLOADING)) {
            return; // stopped or deleted while waiting
        }
        File dir = state.downloadDir();
        File part = new File(dir, musicId + ".part");
        File target = new File(dir, musicId + url.substring(url.lastIndexOf('.')));
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long total = conn.getContentLengthLong();
            long received = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    awaitBuffer(state, musicId, generation);
                    if (!state.isRunning(musicId, generation)) {
                        out.close();
                        part.delete();
                        return; // stopDownload or deleteDownload has answered already
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    int progress = total > 0 ? (int) (received * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        String speed = String.format(Locale.ROOT, "%.1fKB/s", received * 1000.0 / ms / 1024);
                        report(musicId, UserState.STATUS_DOWNLOADING, progress, speed, sizeText(total), sizeText(received));
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            if (!state.completeDownload(musicId, generation, target.getPath(), received)) {
                target.delete();
                return;
            }
            report(musicId, UserState.STATUS_COMPLETED, 100, "", sizeText(received), sizeText(received));
        } catch (IOException e) {
            part.delete();
            if (state.moveDownload(musicId, generation, UserState.STATUS_DOWNLOADING, UserState.STATUS_ERROR)) {
                report(musicId, UserState.STATUS_ERROR, 0, "", "", "");
            }
        }
    }

    private static String sizeText(long bytes) {
        if (bytes < 0) {
            return "";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / 1024.0 / 1024.0);
    }

    private static void report(final String musicId, final int status, final int progress,
                               final String speed, final String total, final String downloaded) {
        SdkStub.post(() -> {
            IxnenexHifi.SDKDownloadListener l = listener;
            if (l != null) {
                l.onDownload(musicId, status, progress, speed, total, downloaded);
            }
        });
    }
}
