// Stand-in for the closed native SDK library: the JNI shim (stubs/native/ixnenexSdk_shim.c) forwards each native method of SDKApp and IxnenexHifi here.
package com.ixnenex.stubs.sdk;

import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumBriefinfo;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDArtistGroupInfo;
import com.ixnenex.cardreamsdk.model.CDArtistInfo;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDLiveInfo;
import com.ixnenex.cardreamsdk.model.CDMainInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.cardreamsdk.model.CDMyMusicListInfo;
import com.ixnenex.cardreamsdk.model.CDOrderInfo;
import com.ixnenex.cardreamsdk.model.CDVipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * One static method per native method the app calls, same name, without the receiver. Callbacks
 * are stored under a task id and handed to SDKApp.dispatchToMainThread; the forwarded
 * executeTask then runs them on the main thread.
 */
public final class SdkStub {

    private static final int PAGE_SIZE = 20;

    private static final AtomicInteger lastTaskId = new AtomicInteger();
    private static final Map<Integer, Runnable> tasks = new ConcurrentHashMap<>();
    private static final Map<String, Integer> pages = new ConcurrentHashMap<>();
    private static final Map<String, Integer> stationPositions = new ConcurrentHashMap<>();
    // Kept as the SDK keeps it; nothing in the stand-in depends on it.
    private static volatile SDKApp.SDKNetType netType = SDKApp.SDKNetType.SDKNetType_Unknown;
    private static volatile String userId = "";
    private static volatile CDMainInfo lastMainInfo;

    private SdkStub() {
    }

    static void post(Runnable callback) {
        int taskId = lastTaskId.incrementAndGet();
        tasks.put(taskId, callback);
        SDKApp.dispatchToMainThread(taskId);
    }

    private static SDKResult ok() {
        return new SDKResult(SDKResult.SDKResultState.SDKResultState_Success, "ok");
    }

    private static SDKResult failed(String desc) {
        return new SDKResult(SDKResult.SDKResultState.SDKResultState_Failed, desc);
    }

    // ---- SDKApp ----

    public static void init(SDKApp.SDKAppInfo appInfo) {
        netType = appInfo.getNetType();
        UserState.open(appInfo.getDataDir());
        Catalogue.get();
    }

    public static void notifyNetTypeChanged(SDKApp.SDKNetType type) {
        netType = type;
    }

    /** Callers pass the user id second ("guest" for guests); sign-in itself is not rebuilt. */
    public static void login(String userName, String uid, String deviceKey, String token,
                             final SDKApp.SDKLoginCallbackListener listener) {
        final SDKResult result;
        if (uid != null && !uid.isEmpty()) {
            userId = uid;
            result = ok();
        } else {
            result = failed("login failed: empty user id");
        }
        if (listener != null) {
            post(() -> listener.onLogin(result));
        }
    }

    public static void executeTask(int taskId) {
        Runnable callback = tasks.remove(taskId);
        if (callback != null) {
            callback.run();
        }
    }

    // ---- catalogue ----

    public static void getArtistGroupInfo(final IxnenexHifi.SDKArtistGroupInfoListener listener) {
        final ArrayList<CDArtistGroupInfo> groups = Catalogue.get().groups();
        post(() -> listener.onGetArtistGroupInfo(groups, ok()));
    }

    public static boolean getArtistsByGroupId(String groupId, boolean isAll,
                                              final IxnenexHifi.SDKArtistsInfoListener listener) {
        Catalogue catalogue = Catalogue.get();
        List<String> ids = catalogue.groupArtistIds(groupId);
        List<CDArtistInfo> all = new ArrayList<>();
        for (String id : ids) {
            CDArtistInfo artist = catalogue.artist(id);
            if (artist != null) {
                all.add(artist);
            }
        }
        final SDKResult result = all.isEmpty() ? failed("no artists in group " + groupId) : ok();
        return page("artists/" + groupId, isAll, all, list -> post(() -> listener.onGetArtistsInfo(list, result)));
    }

    public static boolean getAlbumsByArtistId(String artistId, boolean isAll,
                                              final IxnenexHifi.SDKAlbumsListInfoListener listener) {
        List<CDAlbumBriefinfo> all = briefs(Catalogue.get().albumIdsOfArtist(artistId));
        final SDKResult result = all.isEmpty() ? failed("no albums for artist " + artistId) : ok();
        return page("albums/" + artistId, isAll, all, list -> post(() -> listener.onGetAlbumsListInfo(list, result)));
    }

    public static boolean getMore(String menuId, boolean isAll, final IxnenexHifi.SDKMoreListener listener) {
        List<CDAlbumBriefinfo> all = briefs(Catalogue.get().menuAlbumIds(menuId));
        final SDKResult result = all.isEmpty() ? failed("no albums in menu " + menuId) : ok();
        return page("more/" + menuId, isAll, all, list -> post(() -> listener.onGetMore(list, result)));
    }

    public static boolean search(String keyWord, boolean isAll, final IxnenexHifi.SDKSearchListener listener) {
        List<CDItemInfo> all = Catalogue.get().search(keyWord);
        return page("search/" + keyWord, isAll, all, list -> post(() -> listener.onSearch(list, ok())));
    }

    public static void getAlbumInfo(String albumId, final IxnenexHifi.SDKAlbumInfoListener listener) {
        final CDAlbumInfo album = Catalogue.get().album(albumId);
        final SDKResult result = album != null ? ok() : failed("no album " + albumId);
        post(() -> listener.onGetAlbumInfo(album, result));
    }

    public static void getMusicInfo(String musicId, IxnenexHifi.SDKMusicInfoListener listener) {
        answerMusic(Catalogue.get().music(musicId), "no music " + musicId, listener);
    }

    /** Answers at once with the last main page (built now on the first call), then calls back with a fresh one. */
    public static CDMainInfo getMainInfo(final IxnenexHifi.SDKMainInfoListener listener) {
        final CDMainInfo fresh = Catalogue.get().mainInfo();
        CDMainInfo last = lastMainInfo != null ? lastMainInfo : Catalogue.get().mainInfo();
        lastMainInfo = fresh;
        if (listener != null) {
            post(() -> listener.onGetMainInfo(fresh, ok()));
        }
        return last;
    }

    public static void getBroadcastPlayMusic(String broadcastId, IxnenexHifi.SDKMusicInfoListener listener) {
        stepStation(broadcastId, 0, listener);
    }

    public static void getBroadcastNextPlayMusic(String broadcastId, IxnenexHifi.SDKMusicInfoListener listener) {
        stepStation(broadcastId, 1, listener);
    }

    public static void getBroadcastPrePlayMusic(String broadcastId, IxnenexHifi.SDKMusicInfoListener listener) {
        stepStation(broadcastId, -1, listener);
    }

    public static void getLiveInfo(final IxnenexHifi.SDKLiveInfoListener listener) {
        final CDLiveInfo live = Catalogue.get().liveInfo();
        post(() -> listener.onGetLiveInfo(live, ok()));
    }

    // ---- downloads ----

    public static void setDownloadCallback(IxnenexHifi.SDKDownloadListener listener) {
        Downloads.setCallback(listener);
    }

    public static void startDownload(String musicId) {
        Downloads.start(musicId);
    }

    /** For tests only: see Downloads.setBuffersForTest; the app never calls it. */
    public static void setDownloadBuffersForTest(int n) {
        Downloads.setBuffersForTest(n);
    }

    public static void stopDownload(String musicId) {
        Downloads.stop(musicId);
    }

    public static void deleteDownload(String musicId) {
        Downloads.delete(musicId);
    }

    public static boolean isInDownloadList(String musicId) {
        return Downloads.isInList(musicId);
    }

    public static String getMusicLocalPath(String musicId) {
        return Downloads.localPath(musicId);
    }

    public static ArrayList<CDDownloadInfo> getDownloadCompletedMusics() {
        return Downloads.list(true);
    }

    public static ArrayList<CDDownloadInfo> getUnDownloadCompletedMusics() {
        return Downloads.list(false);
    }

    // ---- play history, liked songs, own music lists ----

    public static void addPlayHistory(CDMusicInfo musicInfo) {
        if (musicInfo != null && musicInfo.getMusicId() != null) {
            UserState.get().addHistory(musicInfo.getMusicId());
        }
    }

    public static ArrayList<CDMusicInfo> getPlayHistory() {
        return musics(UserState.get().history());
    }

    public static void addToMyLove(String musicId, final IxnenexHifi.SDKLoveListener listener) {
        final SDKResult result;
        if (Catalogue.get().hasMusic(musicId)) {
            UserState.get().love(musicId);
            result = ok();
        } else {
            result = failed("no music " + musicId);
        }
        post(() -> listener.onAddLove(result));
    }

    public static void removeFromMyLove(String musicId, final IxnenexHifi.SDKLoveListener listener) {
        UserState.get().unlove(musicId);
        post(() -> listener.onRemoveLove(ok()));
    }

    public static boolean isInMyLove(String musicId) {
        return UserState.get().isLoved(musicId);
    }

    public static ArrayList<CDMusicInfo> getMyLoveList() {
        return musics(UserState.get().loved());
    }

    public static String createMyMusicList(String name) {
        return UserState.get().createList(name != null ? name : "");
    }

    public static void deleteMyMusicList(String id) {
        UserState.get().deleteList(id);
    }

    public static void addToMyMusicList(String listId, String musicId) {
        if (Catalogue.get().hasMusic(musicId)) {
            UserState.get().addToList(listId, musicId);
        }
    }

    public static void removeFromMyMusicList(String listId, String musicId) {
        UserState.get().removeFromList(listId, musicId);
    }

    public static ArrayList<CDMyMusicListInfo> getMyMusicListInfo() {
        ArrayList<CDMyMusicListInfo> list = new ArrayList<>();
        for (String[] idAndTitle : UserState.get().lists()) {
            list.add(new CDMyMusicListInfo(idAndTitle[0], idAndTitle[1]));
        }
        return list;
    }

    public static ArrayList<CDMusicInfo> getMyMusicListItems(String listId) {
        return musics(UserState.get().listItems(listId));
    }

    // ---- membership and orders: billing is not rebuilt ----

    public static void getVipInfo(final IxnenexHifi.SDKVipInfoListener listener) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        final CDVipInfo info = new CDVipInfo("", "", today, 0, false, 0, 0, Catalogue.get().vipPlans());
        post(() -> listener.onVipInfo(info, ok()));
    }

    public static void createOrder(String productId, float money, String title, int number, String extra,
                                   final IxnenexHifi.SDKCreateOrderListener listener) {
        Catalogue.Plan plan = Catalogue.get().plan(productId);
        if (plan == null) {
            post(() -> listener.onCreateOrder("", failed("no plan " + productId)));
            return;
        }
        final String orderId = UserState.get().addOrder(plan.productId, plan.price, plan.name,
                extra != null ? extra : "").orderId;
        post(() -> listener.onCreateOrder(orderId, ok()));
    }

    /** Orders stay unpaid (status 0). */
    public static void getOrderInfo(String orderId, final IxnenexHifi.SDKGetOrderInfoListener listener) {
        UserState.Order o = UserState.get().order(orderId);
        if (o == null) {
            post(() -> listener.onOrderInfo(null, failed("no order " + orderId)));
            return;
        }
        final CDOrderInfo info = new CDOrderInfo(o.orderId, o.price, o.title, CDOrderInfo.ORDERTYPE_VIP,
                o.createTime, o.createTime, 0, "127.0.0.1", userId, o.extra);
        post(() -> listener.onOrderInfo(info, ok()));
    }

    public static void activeVip(String code, final IxnenexHifi.SDKCommonListener listener) {
        post(() -> listener.onCommonInfo(failed("membership activation is not available")));
    }

    public static void activeMusicTicket(String code, final IxnenexHifi.SDKCommonListener listener) {
        post(() -> listener.onCommonInfo(failed("ticket activation is not available")));
    }

    // ---- helpers ----

    /**
     * isAll false delivers the first page, true the page after the last one delivered for the
     * same key. Returns whether this call had rows to deliver: the app's paged lists show their
     * end footer when a next-page call answers false.
     */
    private static <T> boolean page(String key, boolean next, List<T> all, Consumer<ArrayList<T>> deliver) {
        Integer last = pages.get(key);
        int page = next ? (last != null ? last + 1 : 0) : 0;
        pages.put(key, page);
        int from = Math.min(page * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        deliver.accept(new ArrayList<>(all.subList(from, to)));
        return from < to;
    }

    private static List<CDAlbumBriefinfo> briefs(List<String> albumIds) {
        List<CDAlbumBriefinfo> list = new ArrayList<>();
        for (String id : albumIds) {
            CDAlbumBriefinfo brief = Catalogue.get().albumBrief(id);
            if (brief != null) {
                list.add(brief);
            }
        }
        return list;
    }

    private static ArrayList<CDMusicInfo> musics(List<String> musicIds) {
        ArrayList<CDMusicInfo> list = new ArrayList<>();
        for (String id : musicIds) {
            CDMusicInfo music = Catalogue.get().music(id);
            if (music != null) {
                list.add(music);
            }
        }
        return list;
    }

    /** Moves the station's position by step (0 = stay) and answers with the track there. */
    private static void stepStation(String broadcastId, final int step, IxnenexHifi.SDKMusicInfoListener listener) {
        final Catalogue.Station station = Catalogue.get().station(broadcastId);
        if (station == null || station.tracks.isEmpty()) {
            answerMusic(null, "no broadcast " + broadcastId, listener);
            return;
        }
        final int count = station.tracks.size();
        int position = stationPositions.compute(station.id,
                (id, old) -> ((old == null ? 0 : old) + step % count + count) % count);
        answerMusic(Catalogue.get().music(station.tracks.get(position)), "no music in " + broadcastId, listener);
    }

    private static void answerMusic(final CDMusicInfo music, String failure,
                                    final IxnenexHifi.SDKMusicInfoListener listener) {
        final SDKResult result = music != null ? ok() : failed(failure);
        post(() -> listener.onGetMusicInfo(music, result));
    }
}
