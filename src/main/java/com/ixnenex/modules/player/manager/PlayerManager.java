/*
 * Holds the app's playback state (playlist, current track, play mode, source type, broadcast id)
 * in one singleton and drives MusicService by sending numbered command intents through
 * startService, while position, duration and playing state are read straight from the service
 * object the application holds. Every way of choosing a track ends in playAndLoad, which sets the
 * current track (posting MusicChangedEvent and refreshing the notification) and then plays a
 * downloaded file or a network URL, asking first on mobile networks. In broadcast mode the SDK
 * supplies the next or previous item and the album is refetched as the playlist when the track
 * changes. After connect registers it on the event bus, completion events choose the next track by
 * play mode; as a broadcast receiver it maps notification buttons to pause, resume, previous and
 * next.
 */
package com.ixnenex.modules.player.manager;

import de.greenrobot.event.EventBus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDHeaderInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.NetworkUtils;
import com.ixnenex.common.util.PlaybackDialog;
import com.ixnenex.modules.player.event.MusicChangedEvent;
import com.ixnenex.modules.player.event.PlaybackCompleteEvent;
import com.ixnenex.modules.player.service.MusicService;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放控制
 */
public class PlayerManager extends BroadcastReceiver {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static final PlayerManager INSTANCE = new PlayerManager();
    }

    public static final PlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by playBroadcast and sent to the SDK by playNext and playPrevious in broadcast mode;
     * while it is empty they only log and still send the request.
     */
    private String broadcastId = ""; // 电台ID

    /**
     * Null until the first setPlaylist or playMusic. setPlaylist keeps the list object passed in,
     * so later adds in playMusic and clear in release act on that same object.
     */
    private ArrayList<CDMusicInfo> playlist; // 播放列表
    private CDMusicInfo currentMusic; // 当前播放的音乐
    private PlayMode playMode = PlayMode.MusicPlayerMode_Sequence; // 单曲播放、顺序播放、列表循环、随机播放
    private PlayerType playerType = PlayerType.MusicPlayerType_Album; // 当前播放的类型，音乐、专辑列表、播放列表、电台

    /**
     * Single listener; setListener replaces it, and it hears every setPlaylist, including null
     * lists.
     */
    private PlaylistChangeListener listener;

    private PlayerManager() {
    }

    private boolean pendingPlay = false;

    public PlayMode getPlayMode() {
        return playMode;
    }

    /** 设置播放模式，单曲播放、顺序播放、列表循环、随机播放 */
    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    /** 设置当前正在播放的音乐所属类型，方便之后播放下一首、上一首来区分，专辑和播放列表、电台的切换 */
    public void setPlayerType(PlayerType type) {
        playerType = type;
    }

    /** 设置当前正在播放的音乐 */
    public void setCurrentMusic(CDMusicInfo music) {
        // Both branches store the new object, so fresher fields from a later fetch replace the old
        // ones; the notification is refreshed only when equals says the track differs. The event
        // is posted on every call, so one remote track start posts it twice: once at playAndLoad
        // and once after its info arrives.
        if (currentMusic != null && currentMusic.equals(music)) {
            currentMusic = music;
        } else {
            currentMusic = music;
            updateNotification(music); // 更新通知栏
        }

        EventBus.getDefault().post(new MusicChangedEvent());
    }

    public void setListener(PlaylistChangeListener listener) {
        this.listener = listener;
    }

    /** 播放电台 */
    public void playBroadcast(String broadcastId) {
        // 记录传过来的电台的ID
        PlayerManager.getInstance().broadcastId = broadcastId;
        // Only a successful reply with a track continues; a failed first request is dropped with
        // no log or toast. The track is played before its album is requested, so the playlist
        // arrives later through setPlaylist.
        IxnenexHifi.getInstance().getBroadcastPlayMusic(broadcastId, new IxnenexHifi.SDKMusicInfoListener() {
            @Override
            public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
                super.onGetMusicInfo(musicInfo, result);

                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success && musicInfo != null) {
                    PlayerManager.getInstance().setCurrentMusic(musicInfo);
                    PlayerManager.getInstance().setPlayerType(PlayerType.MusicPlayerType_Broadcast); // 更新播放类型
                    // 播放该音乐
                    PlayerManager.getInstance().playTrack(musicInfo);
                    // 获取专辑列表
                    IxnenexHifi.getInstance().getAlbumInfo(musicInfo.getAlbumId(), new IxnenexHifi.SDKAlbumInfoListener() {
                        @Override
                        public void onGetAlbumInfo(CDAlbumInfo albumInfo, SDKResult result) {
                            super.onGetAlbumInfo(albumInfo, result);
                            if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success
                                    && albumInfo != null) {
                                if (albumInfo != null) {
                                    // 更新播放列表
                                    PlayerManager.getInstance().setPlaylist(albumInfo.getMusics());
                                }
                            } else {
                                Log.e("MusicPlayer", "playBrocadcast failed, " + result.getDesc());
                                Toast.makeText(CDApplication.getInstance(), "播放电台失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /** 设置音乐的播放地址并播放 */
    public void playUrl(String url, boolean isFlac, ArrayList<CDHeaderInfo> headers) {
        // Command 101 carries the URL, FLAC flag and request headers; local files are sent with
        // false and null headers.
        Intent playIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
        playIntent.putExtra("MusicServiceCMD", 101);
        playIntent.putExtra("MusicServiceUrl", url);
        // 音频格式
        playIntent.putExtra("MUSIC_SERVICE_FLAC", isFlac);
        // 请求音乐文件需要的头信息
        playIntent.putParcelableArrayListExtra("MUSIC_SERVICE_HEADERS", headers);
        CDApplication.getInstance().startService(playIntent);
    }

    /**
     * The listener receives the same list object that is stored.
     */
    public void setPlaylist(ArrayList<CDMusicInfo> playlist) {
        this.playlist = playlist;

        if (listener != null) {
            listener.onPlaylistChanged(getPlaylist());
        }
    }

    /** 更新通知栏 */
    public void updateNotification(CDMusicInfo info) {
        if (info != null) {
            Intent intentNotify = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
            intentNotify.putExtra("MusicServiceCMD", 106);
            intentNotify.putExtra("MUSIC_SERVICE_MUSIC_NAME", info.getName());
            intentNotify.putExtra("MUSIC_SERVICE_MUSIC_ARTIST", info.getArtist());
            intentNotify.putExtra("MUSIC_SERVICE_MUSIC_IMAGE", info.getAlbumImg());
            CDApplication.getInstance().startService(intentNotify);
        }
    }

    public CDMusicInfo getCurrentMusic() {
        return currentMusic;
    }

    /** 播放音乐 */
    public void playMusic(CDMusicInfo info) {
        // Marks the source as a single track, plays it, then appends it to the playlist unless
        // equals finds it already there; with no playlist, a one-item list is created. Because it
        // goes at the end, next and previous then follow the list order from its position.
        if (info != null) {
            setPlayerType(PlayerType.MusicPlayerType_Music); //更新播放器类型
            setCurrentMusic(info);
            playAndLoad(info);

            // 添加到播放列表
            if (playlist != null && !playlist.contains(info)) {
                playlist.add(info);
            } else if (playlist == null) {
                playlist = new ArrayList<>();
                playlist.add(info);
            }
        }
    }

    /** 播放音乐 */
    public void playTrack(CDMusicInfo info) {
        // Unlike playMusic, leaves the source type and playlist alone; broadcast paths use it for
        // that reason.
        if (info != null) {
            playAndLoad(info);
        }
    }

    public boolean hasCurrentMusic() {
        return currentMusic != null;
    }

    //**************************  播放音乐播放相关 ***************************************************

    public ArrayList<CDMusicInfo> getPlaylist() {
        return playlist;
    }

    /** 连接音乐后台服务并注册EventBus */
    public void connect() {
        // Starts the service with no command so it exists before any state is read. The guard
        // matters because EventBus rejects a second registration of the same subscriber.
        Intent startIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
        CDApplication.getInstance().startService(startIntent);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** 释放 */
    public void release() {
        // Play mode, source type and broadcast id keep their values; only the current track and
        // list contents are dropped before the service is stopped.
        EventBus.getDefault().unregister(this);
        currentMusic = null;
        if (playlist != null) {
            playlist.clear();
        }

        Intent stopIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
        CDApplication.getInstance().stopService(stopIntent);
    }

    /** 继续播放 */
    public void resume() {
        // No current track means nothing to resume, so the call does nothing. On a mobile network,
        // cancelling the dialog also leaves playback paused.
        if (currentMusic != null) {
            // getContext() is null while no screen of the app is in front; the dialog then takes
            // the user's earlier answer instead of showing (a dialog needs an activity).
            Context context = CDApplication.getInstance().getContext();
            //  如果是移动网络，给用户选择取消或者继续
            if (NetworkUtils.getNetworkType(CDApplication.getInstance()) == NetworkUtils.NetType.MOBLIE) {
                PlaybackDialog.showIfNeeded(context, new PlaybackDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent startIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
                        startIntent.putExtra("MusicServiceCMD", 103);
                        CDApplication.getInstance().startService(startIntent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                Intent startIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
                startIntent.putExtra("MusicServiceCMD", 103);
                CDApplication.getInstance().startService(startIntent);
            }
        }
    }

    /** 暂停 */
    public void pause() {
        // Command 102, sent whether or not anything is playing.
        Intent startIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
        startIntent.putExtra("MusicServiceCMD", 102);
        CDApplication.getInstance().startService(startIntent);
    }

    /** 当前播放位置 ms */
    public int getCurrentPosition() {
        // Each of these three getters returns 0 or false while the application holds no service,
        // for example before connect has started one.
        MusicService musicService = CDApplication.getInstance().getMusicService();
        return musicService != null ? musicService.getCurrentPosition() : 0;
    }

    /** 音乐时长 ms */
    public int getDuration() {
        MusicService musicService = CDApplication.getInstance().getMusicService();
        return musicService != null ? musicService.getDuration() : 0;
    }

    /** 是否正在播放 */
    public boolean isPlaying() {
        MusicService musicService = CDApplication.getInstance().getMusicService();
        return musicService != null ? musicService.isPlaying() : false;
    }

    /** 跳至指定播放位置 */
    public void seekTo(int position) {
        // Command 104 with the target position in ms.
        Intent startIntent = new Intent(CDApplication.getInstance().getApplicationContext(), MusicService.class);
        startIntent.putExtra("MusicServiceCMD", 104);
        startIntent.putExtra("MusicServiceSeekPosition", position);
        CDApplication.getInstance().startService(startIntent);
    }

    /** 播放下一首 */
    public void playNext() {
        // 如果是电台播放
        if (getPlayerType() == PlayerType.MusicPlayerType_Broadcast) {
            // broadcastId 不为空字符串
            if (TextUtils.isEmpty(broadcastId)) {
                Log.e("MusicPlayer", "playNext failed, broadcastId为空");
            }
            // The success path calls loadAlbumIfChanged before playTrack on purpose: it compares
            // against currentMusic, which playTrack would already have replaced. A null track on
            // success is skipped by both calls.
            IxnenexHifi.getInstance().getBroadcastNextPlayMusic(broadcastId, new IxnenexHifi.SDKMusicInfoListener() {
                @Override
                public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
                    super.onGetMusicInfo(musicInfo, result);

                    if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                        loadAlbumIfChanged(musicInfo);
                        playTrack(musicInfo);
                    } else {
                        Log.e("MusicPlayer", "playNext failed, broadcast获取下一集失败");
                        Toast.makeText(CDApplication.getInstance(), "获取下一集失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // hasNext keeps index within 0..size-2, so index + 1 is valid; at the last item
            // nothing plays, and wrapping is left to the completion handler.
            if (hasNext()) {
                int index = getCurrentIndex();
                if (index >= 0) {
                    CDMusicInfo item = getPlaylist().get(index + 1);
                    if (item != null) {
                        playAndLoad(item);
                    }
                }
            }
        }
    }

    /** 播放上一首 */
    public void playPrevious() {
        // 电台播放
        if (getPlayerType() == PlayerType.MusicPlayerType_Broadcast) {
            if (TextUtils.isEmpty(broadcastId)) {
                Log.e("MusicPlayer", "playPrevious failed, broadcastId为空");
            }
            IxnenexHifi.getInstance().getBroadcastPrePlayMusic(broadcastId, new IxnenexHifi.SDKMusicInfoListener() {
                @Override
                public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
                    super.onGetMusicInfo(musicInfo, result);

                    if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                        loadAlbumIfChanged(musicInfo);
                        playTrack(musicInfo);
                    } else {
                        Log.e("MusicPlayer", "playPrevious failed, broadcast获取上一集失败");
                        Toast.makeText(CDApplication.getInstance(), "获取上一集失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // hasPrevious means index is at least 1, so index - 1 is valid; at the first item
            // nothing plays.
            if (hasPrevious()) {
                int index = getCurrentIndex();
                if (index >= 0) {
                    CDMusicInfo item = getPlaylist().get(index - 1);
                    if (item != null) {
                        playAndLoad(item);
                    }
                }
            }
        }
    }

    /** 随机播放下一首 */
    public void playRandom() {
        // 电台播放
        if (getPlayerType() == PlayerType.MusicPlayerType_Broadcast) {
            playNext();
        } else {
            // If the random pick equals the current index it moves to a neighbour: with 5 items
            // and the current one at 4, a pick of 4 becomes 3. A one-item list keeps index 0 and
            // replays it. When the current track is not in the list (index -1), any pick is used
            // as is.
            if (getPlaylist() != null && getPlaylist().size() > 0) {
                // 获取播放列表数量
                int count = getPlaylist().size();
                int index = getCurrentIndex();
                // 获取随机下标
                int randomIndex = (int) (Math.random() * count);
                // 如果随机下标和当前音乐下标一样，换一个相邻的下标
                if (randomIndex == index) {
                    if (randomIndex < getPlaylist().size() - 1) {
                        randomIndex++;
                    } else if (randomIndex > 0) {
                        randomIndex--;
                    }
                }
                if (randomIndex >= 0) {
                    CDMusicInfo item = getPlaylist().get(randomIndex);
                    if (item != null) {
                        playAndLoad(item);
                    }
                }
            }
        }
    }

    /** 播放专辑 */
    public void playAlbum(CDAlbumInfo albumInfo) {
        playAlbumAt(albumInfo, 0);
    }

    /** 播放指定的专辑 */
    public void playAlbumAt(CDAlbumInfo albumInfo, int index) {
        // The album's list replaces the playlist, and its listener is told, before the chosen
        // track starts.
        if (albumInfo != null && albumInfo.getMusics() != null
                && albumInfo.getMusics().size() > 0) {
            setPlayerType(PlayerType.MusicPlayerType_Album);
            setPlaylist(albumInfo.getMusics());
            playAndLoad(albumInfo.getMusics().get(index));
        }
    }

    /** 当前播放音乐对象是从哪获取的，播放列表、专辑 */
    public enum PlayerType {
        MusicPlayerType_Album,  // 专辑
        MusicPlayerType_Broadcast, // 电台
        MusicPlayerType_List,  // 播放列表
        MusicPlayerType_Music  // 普通音乐
    }

    public interface PlaylistChangeListener {
        void onPlaylistChanged(ArrayList<CDMusicInfo> playlist);
    }

    /** 单曲播放, 顺序播放, 列表循环, 随机播放 */
    public enum PlayMode {
        /**
         * Completion handling gives these their effect: Sequence stops after the last item, Loop
         * replays the current track, LoopList wraps to the first item, and Random picks any item.
         */
        MusicPlayerMode_Sequence,
        MusicPlayerMode_Loop,
        MusicPlayerMode_LoopList,
        MusicPlayerMode_Random
    }

    /** 播放指定下标的音乐 */
    private void playIndex(int index) {
        // Requires a current track; an index outside 0..count-1 is ignored without a log.
        if (getPlaylist() == null || currentMusic == null) {
            return;
        }

        // 获取播放列表的数量
        int count = getPlaylist().size();
        if (index >= 0 && index < count) {
            CDMusicInfo item = getPlaylist().get(index);
            if (item != null) {
                playAndLoad(item);
            }
        }
    }

    /** 电台切换的音乐属于其他音乐时, 重新获取专辑并更新播放列表 */
    private void loadAlbumIfChanged(CDMusicInfo musicInfo) {
        // Track ids are compared case-insensitively; a matching id, or no current track, keeps the
        // playlist unchanged.
        if (currentMusic != null && musicInfo != null
                && !musicInfo.getMusicId().equalsIgnoreCase(currentMusic.getMusicId())) {
            IxnenexHifi.getInstance().getAlbumInfo(musicInfo.getAlbumId(), new IxnenexHifi.SDKAlbumInfoListener() {
                @Override
                public void onGetAlbumInfo(CDAlbumInfo albumInfo, SDKResult result) {
                    super.onGetAlbumInfo(albumInfo, result);
                    if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success
                            && albumInfo != null) {
                        setPlaylist(albumInfo.getMusics());
                    } else {
                        Log.e("MusicPlayer", "playBrocadcast failed, " + result.getDesc());
                        Toast.makeText(CDApplication.getInstance(), "更新专辑信息失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /** 播放音乐, 带网络切换检测, 播放之前需请求音乐文件的地址 */
    private void playAndLoad(CDMusicInfo musicInfo) {
        if (musicInfo == null) {
            Log.e("MusicPlayer", "playAndLoad failed, musicInfo is null");
        }
        setCurrentMusic(musicInfo);

        // 如果不是FLAC格式, 先播放后加载
        if (!musicInfo.isFlac() || musicInfo.isLocal()) {
            // Non-FLAC and local tracks start at once with the URL they already carry; other FLAC
            // tracks play only after the fetched info below.
            loadAndPlay(musicInfo);
        }

        // 如果不是本地文件, 需要请求音乐信息
        if (!musicInfo.isLocal()) {
            // 请求播放地址
            IxnenexHifi.getInstance().getMusicInfo(musicInfo.getMusicId(), new IxnenexHifi.SDKMusicInfoListener() {
                // Reached only for remote tracks. Non-FLAC ones are already playing with their
                // carried URL, so success here only refreshes the current track; a fetched FLAC
                // track is then loaded and played with the fetched data.
                @Override
                public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
                    super.onGetMusicInfo(musicInfo, result);
                    // 成功后
                    if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success
                            && musicInfo != null) {
                        setCurrentMusic(musicInfo);
                        // 如果是FLAC格式, 先加载后播放
                        if (musicInfo.isFlac()) {
                            loadAndPlay(musicInfo);
                        }
                    } else {
                        Log.e("MusicPlayer", "playAndLoad failed, " + result.getDesc());
                        // Failure leaves a remote FLAC track silent, since it was waiting for this
                        // reply.
                        Toast.makeText(CDApplication.getInstance(), "加载音乐信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /** 加载音乐并播放 */
    private void loadAndPlay(CDMusicInfo info) {
        // A downloaded copy, if the SDK reports a path whose file exists, is played directly with
        // no network dialog. An empty path or a missing file falls back to the track's URL and
        // headers. History is recorded for every non-local track, even one played from a download.
        if (info != null) {
            // 获取音乐的本地路径
            String path = IxnenexHifi.getInstance().getMusicLocalPath(info.getMusicId());
            // 如果是空播放当前地址
            if (TextUtils.isEmpty(path)) {
                playWithNetworkCheck(info.getTestUrl(), info.isFlac(), info.getHeaders());
            } else {
                File musicFile = new File(path);
                // 看文件是否存在
                if (musicFile.exists()) {
                    playUrl(path, false, null);
                } else {
                    playWithNetworkCheck(info.getTestUrl(), info.isFlac(), info.getHeaders());
                }
            }
            // 添加播放历史
            if (!info.isLocal()) {
                IxnenexHifi.getInstance().addPlayHistory(info);
            }
        }
    }

    /**
     * Only the mobile network type brings up the dialog; every other type plays at once.
     */
    private void playWithNetworkCheck(final String url, final boolean isFlac, final ArrayList<CDHeaderInfo> headers) {
        // 进行网络切换检测
        // getContext() is null while no screen of the app is in front; the dialog then takes the
        // user's earlier answer instead of showing (a dialog needs an activity).
        Context context = CDApplication.getInstance().getContext();
        //  如果是移动网络, 给用户选择取消或者继续
        if (NetworkUtils.getNetworkType(CDApplication.getInstance()) == NetworkUtils.NetType.MOBLIE) {
            PlaybackDialog.showIfNeeded(context, new PlaybackDialog.Callback() {
                @Override
                public void onConfirm() {
                    playUrl(url, isFlac, headers);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            playUrl(url, isFlac, headers);
        }
    }

    /** 播放完成 */
    public void onEventMainThread(PlaybackCompleteEvent event) {
        // Loop uses loadAndPlay, so the same track restarts with no info refetch and no change
        // event. LoopList at the last index wraps: with 4 items and the current one at 3, it plays
        // index 0, whereas Sequence would stop there. A current track missing from the list gives
        // index -1, and playNext then finds no next item.
        if (getPlayMode() == PlayerManager.PlayMode.MusicPlayerMode_Loop) {
            replayCurrent();
        } else if (getPlayMode() == PlayerManager.PlayMode.MusicPlayerMode_LoopList) {
            if (getPlaylist() != null && getPlaylist().size() > 0) {
                if (getCurrentIndex() == getPlaylist().size() - 1) {
                    PlayerManager.getInstance().playIndex(0);
                } else {
                    playNext();
                }
            }
        } else if (getPlayMode() == PlayerManager.PlayMode.MusicPlayerMode_Random) {
            playRandom();
        } else if (getPlayMode() == PlayerManager.PlayMode.MusicPlayerMode_Sequence) {
            playNext();
        }
    }

    /** 通知栏按钮广播回调 */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The actions are checked separately but at most one can match. Calls go to the singleton
        // rather than this object, so the shared state is used whichever instance receives the
        // broadcast.
        String action = intent.getAction();
        if (action.equalsIgnoreCase("INTENT_ACTION_PAUSE")) {
            PlayerManager.getInstance().pause();
        }
        if (action.equalsIgnoreCase("INTENT_ACTION_PLAY")) {
            PlayerManager.getInstance().resume();
        }
        if (action.equalsIgnoreCase("INTENT_ACTION_PREV")) {
            PlayerManager.getInstance().playPrevious();
        }
        if (action.equalsIgnoreCase("INTENT_ACTION_NEXT")) {
            PlayerManager.getInstance().playNext();
        }
    }

    /** 重播当前音乐 */
    public void replayCurrent() {
        // A null current track is ignored by loadAndPlay.
        loadAndPlay(currentMusic);
    }

    /** 是否可以播放下一首 */
    public boolean hasNext() {
        // True only when the current track is in the list and is not its last item.
        boolean result = false;
        if (getPlaylist() != null && currentMusic != null) {
            int index = getCurrentIndex(); // 当前播放音乐在播放列表的下标
            if (index >= 0 && index < getPlaylist().size() - 1) {
                result = true;
            }
        }
        return result;
    }

    /** 是否可以播放上一首 */
    public boolean hasPrevious() {
        boolean result = false;
        if (getPlaylist() != null && currentMusic != null && getCurrentIndex() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * indexOf uses equals and returns the first match; the result is -1 with no list, an empty
     * list, or a current track not in it.
     */
    public int getCurrentIndex() {
        int index = -1;
        if (getPlaylist() != null && getPlaylist().size() > 0) {
            index = getPlaylist().indexOf(currentMusic);
        }
        return index;
    }
}
