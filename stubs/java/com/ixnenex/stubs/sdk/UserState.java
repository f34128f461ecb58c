// Stand-in for the SDK's per-user store: play history, liked songs, own music lists, downloads and orders, kept as JSON under the SDK data dir.
package com.ixnenex.stubs.sdk;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * One JSON file, <dataDir>/sdk/state.json, rewritten after every change; downloads go to
 * <dataDir>/sdk/downloads. Every method is synchronized: callers use background threads too.
 */
class UserState {

    static final int STATUS_ERROR = 1;
    static final int STATUS_STOP = 2;
    static final int STATUS_WAIT = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_COMPLETED = 5;

    private static final int HISTORY_MAX = 200;
    private static UserState current;

    private final File dir;
    private final File file;
    private final Gson gson = new Gson();
    private State state;

    /** The store of the data dir given to SDKApp.init; a temp dir when init has not run. */
    static synchronized UserState get() {
        if (current == null) {
            current = new UserState(null);
        }
        return current;
    }

    static synchronized void open(String dataDir) {
        current = new UserState(dataDir);
    }

    private UserState(String dataDir) {
        File root = dataDir == null || dataDir.isEmpty()
                ? new File(System.getProperty("java.io.tmpdir"), "ixnenex-sdk") : new File(dataDir);
        dir = new File(root, "sdk");
        file = new File(dir, "state.json");
        State loaded = null;
        if (file.isFile()) {
            try {
                loaded = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
            } catch (IOException | RuntimeException e) {
                loaded = null;
            }
        }
        state = loaded != null ? loaded : new State();
        // Downloads do not survive a restart: unfinished ones come back stopped.
        for (Download d : state.downloads) {
            if (d.status == STATUS_WAIT || d.status == STATUS_DOWNLOADING) {
                d.status = STATUS_STOP;
            }
        }
    }

    private void save() {
        try {
            dir.mkdirs();
            File tmp = new File(dir, "state.json.tmp");
            Files.write(tmp.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("stand-in SDK: state not saved: " + e);
        }
    }

    // ---- play history, newest first, no repeats ----

    synchronized void addHistory(String musicId) {
        state.history.remove(musicId);
        state.history.add(0, musicId);
        while (state.history.size() > HISTORY_MAX) {
            state.history.remove(state.history.size() - 1);
        }
        save();
    }

    synchronized List<String> history() {
        return new ArrayList<>(state.history);
    }

    // ---- liked songs, newest first ----

    synchronized void love(String musicId) {
        state.loved.remove(musicId);
        state.loved.add(0, musicId);
        save();
    }

    synchronized void unlove(String musicId) {
        if (state.loved.remove(musicId)) {
            save();
        }
    }

    synchronized boolean isLoved(String musicId) {
        return state.loved.contains(musicId);
    }

    synchronized List<String> loved() {
        return new ArrayList<>(state.loved);
    }

    // ---- own music lists ----

    synchronized String createList(String title) {
        MusicList list = new MusicList();
        list.id = "list-" + (++state.lastListId);
        list.title = title;
        state.lists.add(list);
        save();
        return list.id;
    }

    synchronized void deleteList(String listId) {
        if (state.lists.remove(list(listId))) {
            save();
        }
    }

    synchronized void addToList(String listId, String musicId) {
        MusicList list = list(listId);
        if (list != null && !list.musics.contains(musicId)) {
            list.musics.add(musicId);
            save();
        }
    }

    synchronized void removeFromList(String listId, String musicId) {
        MusicList list = list(listId);
        if (list != null && list.musics.remove(musicId)) {
            save();
        }
    }

    /** Pairs of id and title, oldest list first. */
    synchronized List<String[]> lists() {
        List<String[]> result = new ArrayList<>();
        for (MusicList list : state.lists) {
            result.add(new String[] {list.id, list.title});
        }
        return result;
    }

    synchronized List<String> listItems(String listId) {
        MusicList list = list(listId);
        return list != null ? new ArrayList<>(list.musics) : new ArrayList<String>();
    }

    private MusicList list(String listId) {
        for (MusicList list : state.lists) {
            if (list.id.equals(listId)) {
                return list;
            }
        }
        return null;
    }

    // ---- downloads ----

    File downloadDir() {
        File d = new File(dir, "downloads");
        d.mkdirs();
        return d;
    }

    /** Copies of the download records, in the order they were first started. */
    synchronized List<Download> downloads() {
        List<Download> copies = new ArrayList<>();
        for (Download d : state.downloads) {
            copies.add(d.copy());
        }
        return copies;
    }

    synchronized Download download(String musicId) {
        Download d = find(musicId);
        return d != null ? d.copy() : null;
    }

    /** Queues a download; returns its generation, or -1 when it is already queued or running. */
    synchronized int queueDownload(String musicId) {
        Download d = find(musicId);
        if (d == null) {
            d = new Download();
            d.musicId = musicId;
            state.downloads.add(d);
        } else if (d.status == STATUS_WAIT || d.status == STATUS_DOWNLOADING) {
            return -1;
        }
        d.status = STATUS_WAIT;
        d.path = "";
        d.generation++;
        save();
        return d.generation;
    }

    /** Moves the download of that generation from one status to another; false if it changed meanwhile. */
    synchronized boolean moveDownload(String musicId, int generation, int from, int to) {
        Download d = find(musicId);
        if (d == null || d.generation != generation || d.status != from) {
            return false;
        }
        d.status = to;
        save();
        return true;
    }

    synchronized boolean isRunning(String musicId, int generation) {
        Download d = find(musicId);
        return d != null && d.generation == generation && d.status == STATUS_DOWNLOADING;
    }

    synchronized boolean completeDownload(String musicId, int generation, String path, long size) {
        if (!isRunning(musicId, generation)) {
            return false;
        }
        Download d = find(musicId);
        d.status = STATUS_COMPLETED;
        d.path = path;
        d.size = size;
        save();
        return true;
    }

    /** Stops a queued, running or failed download; false when there is none or it is complete. */
    synchronized boolean stopDownload(String musicId) {
        Download d = find(musicId);
        if (d == null || d.status == STATUS_COMPLETED || d.status == STATUS_STOP) {
            return false;
        }
        d.status = STATUS_STOP;
        save();
        return true;
    }

    synchronized Download removeDownload(String musicId) {
        Download d = find(musicId);
        if (d != null) {
            state.downloads.remove(d);
            save();
        }
        return d;
    }

    private Download find(String musicId) {
        for (Download d : state.downloads) {
            if (d.musicId.equals(musicId)) {
                return d;
            }
        }
        return null;
    }

    // ---- orders (never paid) ----

    synchronized Order addOrder(String productId, float price, String title, String extra) {
        Order o = new Order();
        o.orderId = "order-" + (++state.lastOrderId);
        o.productId = productId;
        o.price = price;
        o.title = title;
        o.extra = extra;
        o.createTime = String.valueOf(System.currentTimeMillis() / 1000);
        state.orders.add(o);
        save();
        return o;
    }

    synchronized Order order(String orderId) {
        for (Order o : state.orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    // ---- the file's shape (Gson) ----

    static class State {
        List<String> history = new ArrayList<>();
        List<String> loved = new ArrayList<>();
        List<MusicList> lists = new ArrayList<>();
        int lastListId;
        List<Download> downloads = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        int lastOrderId;
    }

    static class MusicList {
        String id;
        String title;
        List<String> musics = new ArrayList<>();
    }

    static class Download {
        String musicId;
        int status;
        String path = "";
        long size;
        int generation;

        Download copy() {
            Download d = new Download();
            d.musicId = musicId;
            d.status = status;
            d.path = path;
            d.size = size;
            d.generation = generation;
            return d;
        }
    }

    static class Order {
        String orderId;
        String productId;
        float price;
        String title;
        String extra;
        String createTime;
    }
}
