/*
 * Singleton Java entry to native calls for artists, albums, tracks, search, broadcasts, live info,
 * VIP status, orders, downloads, play history, favourites and user lists. Calls that take a
 * listener hand their result to one of the callback classes declared here, most of which pair data
 * with an SDKResult. Each listener is a concrete class with empty callbacks, so callers subclass
 * it and override only what they need. Some methods return data directly with no listener, and
 * several both return a boolean and take a listener.
 */
package com.ixnenex.cardreamsdk;

import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumBriefinfo;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDArtistGroupInfo;
import com.ixnenex.cardreamsdk.model.CDArtistInfo;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.cardreamsdk.model.CDInterestInfo;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDLiveInfo;
import com.ixnenex.cardreamsdk.model.CDMainInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.cardreamsdk.model.CDMyMusicListInfo;
import com.ixnenex.cardreamsdk.model.CDOrderInfo;
import com.ixnenex.cardreamsdk.model.CDVipInfo;

import java.util.ArrayList;

/**
 * Java face of native methods. Every call needs the ixnenexSdk library loaded, or it throws
 * UnsatisfiedLinkError.
 */
public class IxnenexHifi {

    // get singleton
    public static final IxnenexHifi getInstance() {
        // Holder idiom: the JVM creates INSTANCE when IxnenexHifiHolder is first initialised,
        // which happens on the first getInstance call, and class initialisation is thread-safe, so
        // no locking is needed.
        return IxnenexHifiHolder.INSTANCE;
    }

    private static class IxnenexHifiHolder {

        private static final IxnenexHifi INSTANCE = new IxnenexHifi();
    }

    /**
     * The private constructor keeps INSTANCE the only object, and the native methods are instance
     * methods, so callers reach them through getInstance().
     */
    private IxnenexHifi() {
    }

    // 音乐下载回调
    public static class SDKDownloadListener {
        /**
         * Speed and the two sizes arrive as Strings rather than numbers, so a caller that needs
         * arithmetic on them must parse them first.
         */
        public void onDownload(String musicId, int status, int progress, String speed, String totalSize, String downloadedSize) {
        }
    }

    // 专辑
    public static class SDKMoreListener {
        /**
         * Same callback shape as SDKAlbumsListInfoListener, but a separate class, so an object of
         * one cannot be passed where the other is expected.
         */
        public void onGetMore(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
        }
    }

    // 专辑列表
    public static class SDKAlbumsListInfoListener {
        public void onGetAlbumsListInfo(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
        }
    }

    // 歌手
    public static class SDKArtistsInfoListener {
        public void onGetArtistsInfo(ArrayList<CDArtistInfo> artists, SDKResult result) {
        }
    }

    // 歌手类别
    public static class SDKArtistGroupInfoListener {
        public void onGetArtistGroupInfo(ArrayList<CDArtistGroupInfo> artistgroups, SDKResult result) {
        }
    }

    // 获取专辑信息
    public static class SDKAlbumInfoListener {
        public void onGetAlbumInfo(CDAlbumInfo albumInfo, SDKResult result) {
        }
    }

    // 音频信息
    public static class SDKMusicInfoListener {
        /**
         * Shared by getMusicInfo and the three getBroadcast...PlayMusic methods, so one subclass
         * can serve all four calls.
         */
        public void onGetMusicInfo(CDMusicInfo music, SDKResult result) {
        }
    }

    // 首页
    public static class SDKMainInfoListener {
        public void onGetMainInfo(CDMainInfo mainInfo, SDKResult result) {
        }
    }

    // 搜索
    public static class SDKSearchListener {
        public void onSearch(ArrayList<CDItemInfo> itemInfos, SDKResult result) {
        }
    }


    // 兴趣
    public static class SDKInterestInfosListener {
        public void onGetInterestInfos(ArrayList<CDInterestInfo> interestInfos, SDKResult result) {
        }
    }

    public static class SDKLiveInfoListener {
        public void onGetLiveInfo(CDLiveInfo liveInfo, SDKResult result) {
        }
    }

    // Common
    public static class SDKCommonListener {
        /**
         * Used by activeVip and activeMusicTicket, which report just an SDKResult and no data.
         */
        public void onCommonInfo(SDKResult result) {
        }
    }

    public static class SDKVipInfoListener {
        public void onVipInfo(CDVipInfo vipInfo, SDKResult result) {
        }
    }

    public static class SDKGetOrderInfoListener {
        public void onOrderInfo(CDOrderInfo orderInfo, SDKResult result) {
        }
    }

    public static class SDKCreateOrderListener {
        /**
         * The new order's id arrives as a String, separate from the SDKResult.
         */
        public void onCreateOrder(String orderId, SDKResult result) {
        }
    }

    // 喜欢
    public static class SDKLoveListener {
        /**
         * addToMyLove and removeFromMyLove take this same listener type, so one subclass
         * overriding both callbacks can serve both calls.
         */
        public void onAddLove(SDKResult result) {
        }

        public void onRemoveLove(SDKResult result) {
        }
    }

    public native void getArtistGroupInfo(SDKArtistGroupInfoListener artistGropListener);

    /**
     * Returns a boolean and also takes a listener, as getAlbumsByArtistId, search and getMore do.
     */
    public native boolean getArtistsByGroupId(String groupId, boolean isAll, SDKArtistsInfoListener artistsListener);

    public native boolean getAlbumsByArtistId(String artistId, boolean isAll, SDKAlbumsListInfoListener albumsListener);

    public native void getAlbumInfo(String albumId, SDKAlbumInfoListener albumInfoListener);

    public native void getMusicInfo(String musicId, SDKMusicInfoListener musicInfoListenere);

    /**
     * Returns a CDMainInfo directly and also takes a listener whose callback receives the same
     * type.
     */
    public native CDMainInfo getMainInfo(SDKMainInfoListener mianInfoListener);

    public native boolean search(String keyWord, boolean isAll, SDKSearchListener searchListener);

    public native void getInterestInfos(boolean type, String key, boolean page, SDKInterestInfosListener interestInfosListener);

    /**
     * Returns its list directly instead of through a listener, as do getDownloadCompletedMusics,
     * getPlayHistory, getMyLoveList, getMyMusicListInfo and getMyMusicListItems.
     */
    public native ArrayList<CDDownloadInfo> getUnDownloadCompletedMusics();

    public native ArrayList<CDDownloadInfo> getDownloadCompletedMusics();

    public native boolean getMore(String more, boolean isAll, SDKMoreListener moreListener);

    /**
     * startDownload, stopDownload and deleteDownload return nothing and take no listener; progress
     * for a musicId is reported through the listener given to setDownloadCallback.
     */
    public native void startDownload(String musicId);

    public native void stopDownload(String musicId);

    public native String getMusicLocalPath(String musicId);

    public native boolean isInDownloadList(String musicId);

    public native void deleteDownload(String musicId);

    /**
     * onDownload reports musicId, status, progress, speed, totalSize and downloadedSize for a download.
     */
    public native void setDownloadCallback(SDKDownloadListener downloadListener);

    public native void saveDownloadInfo();

    public native void getBroadcastNextPlayMusic(String broadcastId, SDKMusicInfoListener musicInfoListener);

    public native void getBroadcastPrePlayMusic(String broadcastId, SDKMusicInfoListener musicInfoListener);

    public native void getBroadcastPlayMusic(String broadcastId, SDKMusicInfoListener musicInfoListener);

    public native void getLiveInfo(SDKLiveInfoListener liveInfoListener);

    public native ArrayList<CDMusicInfo> getPlayHistory();

    /**
     * Takes a full CDMusicInfo, while removePlayHistory takes only a musicId string.
     */
    public native void addPlayHistory(CDMusicInfo musicInfo);

    public native void removePlayHistory(String musicId);

    public native void activeVip(String code, SDKCommonListener sdkCommonListener);

    public native void getVipInfo(SDKVipInfoListener vipInfoListener);

    public native void getOrderInfo(String serialCode, SDKGetOrderInfoListener orderInfoListener);

    /**
     * money is passed as a float; the result comes back as a String orderId in
     * SDKCreateOrderListener.onCreateOrder.
     */
    public native void createOrder(String productId, float money, String payId, int number, String payChannel, SDKCreateOrderListener createOrderListener);

    public native void activeMusicTicket(String code, SDKCommonListener commonListener);

    public native void addToMyLove(String musicId, SDKLoveListener loveListener);

    public native void removeFromMyLove(String musicId, SDKLoveListener loveListener);

    public native boolean isInMyLove(String musicId);

    public native ArrayList<CDMusicInfo> getMyLoveList();

    public native ArrayList<CDMyMusicListInfo> getMyMusicListInfo();

    /**
     * Returns a String, while the list calls below identify a list by a listId String.
     */
    public native String createMyMusicList(String name);

    public native void deleteMyMusicList(String id);

    public native void removeFromMyMusicList(String listId, String musicId);

    public native void addToMyMusicList(String listId, String musicId);

    public native ArrayList<CDMusicInfo> getMyMusicListItems(String listId);
}
