/*
 * Mirrors the PlayerManager singleton on screen: the current song's title, artist, play state and
 * mode, its like and download state, a blurred album-art background, and a bottom-sheet playlist.
 * onCreate binds the views, sends every click to onClick, registers with EventBus and calls
 * initPlayer. initPlayer makes this activity PlayerManager's playlist listener and builds the mode
 * cycle, the pager and the sheet. PlayStateEvent and MusicChangedEvent then keep the views
 * current, and onDestroy undoes both registrations. Like and download actions go to the
 * IxnenexHifi singleton. Album art is loaded by ImageLoader and blurred in an AsyncTask, with the
 * two bitmaps handed between threads through fields.
 */
package com.ixnenex.modules.player.activity;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import de.greenrobot.event.EventBus;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragmentActivity;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.util.AppDirectories;
import com.ixnenex.common.util.BitmapUtils;
import com.ixnenex.common.util.FastBlur;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.util.Md5Util;
import com.ixnenex.common.util.NetworkTipDialog;
import com.ixnenex.common.util.NetworkUtils;
import com.ixnenex.common.util.ShareHelper;
import com.ixnenex.modules.mine.playlist.PlaylistHelper;
import com.ixnenex.modules.player.adapter.PlayerListAdapter;
import com.ixnenex.modules.player.util.MusicAvailabilityHelper;
import com.ixnenex.modules.player.event.MusicChangedEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.event.PlaybackStopEvent;
import com.ixnenex.modules.player.fragment.PlayerPagerAdapter;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.RotateCircleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Full-screen player screen. It mirrors PlayerManager state in the views, and PlayerManager calls
 * it back through PlaylistChangeListener from initPlayer until onDestroy.
 */
public class MusicPlayerActivity extends BaseFragmentActivity implements
        View.OnClickListener, PlayerManager.PlaylistChangeListener {

    private RelativeLayout downButton;
    private RelativeLayout moreButton;
    private TextView musicName;
    private TextView artistName;
    private ImageView iconImage;
    private ViewPager viewPager;
    private ImageView likeButton;
    private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView modeButton;
    private ImageView leftButton;
    private RotateCircleView loadingView;
    private ImageView rightButton;
    private ImageView playButton;
    private ImageView menuButton;

    private ImageView backgroundImage;

    private PlayerPagerAdapter pagerAdapter;

    private RelativeLayout modeContainer;
    private RelativeLayout menuContainer;
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView listCountText;
    private RecyclerView listView;
    private PlayerListAdapter listAdapter;
    private ImageView listLikeAllButton;
    private ImageView listDownloadAllButton;

    private Button closeButton;

    private RelativeLayout listModeContainer;
    private TextView listModeText;
    private ImageView listModeIcon;
    /**
     * Order of the mode cycle used by switchPlayMode. It is filled in initPlayer and is null until
     * then.
     */
    private ArrayList<PlayerManager.PlayMode> playModes;

    /**
     * Set by the image loader callback on the main thread and read by blurTask's background work.
     */
    private Bitmap albumBitmap;
    /**
     * Written by blurTask in the background and read in onPostExecute on the main thread; a null
     * value there gives a black background.
     */
    private Bitmap blurredBitmap;
    /**
     * The latest blur task, kept so that a newer album image can cancel the previous task before
     * it starts its own.
     */
    private AsyncTask<Void, Void, Boolean> blurTask;

    /**
     * Album URL last passed to loadAlbumImage, so refreshMusicInfo reloads and re-blurs only when
     * the song's art actually changes.
     */
    private String albumImageUrl;
    
    /**
     * Adds musicId, musicName, picURL, artist and playURL to the configured share URL. All but
     * musicId are URL-encoded as UTF-8. It returns an empty string if either argument is null.
     */
    private String buildShareUrl(AppConfig.AppConfigInfo configInfo, CDMusicInfo musicInfo) {
        String url = "";
        if (configInfo == null || musicInfo == null) {
            return url;
        }
        url = configInfo.getShareUrl();
        // The separator depends on whether the base URL already has a query. "base" becomes
        // "base?musicId=5&..." and "base?a=1" becomes "base?a=1&musicId=5&...".
        if (url.indexOf('?') >= 0) {
            url += "&";
        } else {
            url += "?";
        }
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the URL would be returned with only the parameters added so far.
        try {
            url += "musicId=" + musicInfo.getMusicId();
            url += "&musicName=" + URLEncoder.encode(musicInfo.getName(), "UTF-8");
            url += "&picURL=" + URLEncoder.encode(musicInfo.getAlbumImg(), "UTF-8");
            url += "&artist=" + URLEncoder.encode(musicInfo.getArtist(), "UTF-8");
            url += "&playURL=" + URLEncoder.encode(musicInfo.getShareUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Keeps the main mode icon and the sheet's mode icon and text in step. A mode matching none of
     * the four checks leaves all three views unchanged.
     */
    private void updatePlayMode(PlayerManager.PlayMode mode) {
        if (mode == PlayerManager.PlayMode.MusicPlayerMode_Loop) {
            modeButton.setImageResource(R.drawable.loop_play);
            listModeIcon.setImageResource(R.drawable.loop_play);
            listModeText.setText(getResources().getString(R.string.player_mode_loop_one));
        }
        if (mode == PlayerManager.PlayMode.MusicPlayerMode_LoopList) {
            modeButton.setImageResource(R.drawable.looplist_play);
            listModeIcon.setImageResource(R.drawable.looplist_play);
            listModeText.setText(getResources().getString(R.string.player_mode_loop_list));
        }
        if (mode == PlayerManager.PlayMode.MusicPlayerMode_Sequence) {
            modeButton.setImageResource(R.drawable.seq_play);
            listModeIcon.setImageResource(R.drawable.seq_play);
            listModeText.setText(getResources().getString(R.string.player_mode_sequence));
        }
        if (mode == PlayerManager.PlayMode.MusicPlayerMode_Random) {
            modeButton.setImageResource(R.drawable.random_play);
            listModeIcon.setImageResource(R.drawable.random_play);
            listModeText.setText(getResources().getString(R.string.player_mode_random));
        }
    }

    /**
     * While playing, the button shows the "suspended" image, offering pause; otherwise it shows
     * "play".
     */
    private void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.suspended);
        } else {
            playButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Refreshes the sheet header. The download-all icon shows "downloaded" only when
     * MusicAvailabilityHelper reports every song as locally playable. The like-all icon shows
     * "liked" only when every song is in the user's love list.
     */
    private void updateListState(ArrayList<CDMusicInfo> list) {
        updateListCount(list);
        listDownloadAllButton.setImageResource(MusicAvailabilityHelper.allLocallyPlayable(list)
                ? R.drawable.downloaded : R.drawable.download);
        listLikeAllButton.setImageResource(MusicAvailabilityHelper.allInMyLove(list)
                ? R.drawable.liked : R.drawable.like);
    }

    private void setLikeState(boolean isLike) {
        if (isLike) {
            likeButton.setImageResource(R.drawable.liked);
        } else {
            likeButton.setImageResource(R.drawable.like);
        }
    }

    /**
     * A null list shows a count of zero. Nothing happens if the count view was not found in the
     * layout.
     */
    private void updateListCount(ArrayList<CDMusicInfo> list) {
        if (listCountText != null) {
            if (list != null) {
                listCountText.setText("(" + list.size() + "首)");
            } else {
                listCountText.setText("(0首)");
            }
        }
    }

    private void setDownloadState(boolean isDownload) {
        if (isDownload) {
            downloadButton.setImageResource(R.drawable.downloaded);
        } else {
            downloadButton.setImageResource(R.drawable.download);
        }
    }

    /**
     * Attaches the bottom-sheet behaviour to the list's scroll container and fills the
     * RecyclerView from PlayerManager's current playlist. It needs listView bound by onCreate, so
     * it runs from initPlayer. Later playlist changes reach the adapter through onPlaylistChanged.
     */
    private void initBottomSheet() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.player_bottom_list_container);
        bottomSheetBehavior = BottomSheetBehavior.from(scrollView);
        bottomSheetBehavior
                .setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    // Both callbacks are empty. The sheet is opened and closed only through
                    // onClick's menu and close cases.
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });

        scrollView.setNestedScrollingEnabled(false);

        // 设置显示方式为竖向显示
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts from the current playlist, and the header state is computed from that
        // same list.
        ArrayList<CDMusicInfo> list = PlayerManager.getInstance().getPlaylist();
        listAdapter = new PlayerListAdapter(this, list);
        updateListState(list);
        listView.setAdapter(listAdapter);
    }

    /**
     * Highlights the current song in the sheet by its music id. It does nothing before the adapter
     * exists or while there is no current music.
     */
    private void updateListSelection() {
        if (listAdapter != null) {
            CDMusicInfo music = PlayerManager.getInstance().getCurrentMusic();
            if (music != null) {
                listAdapter.setSelectedMusicId(music.getMusicId());
            }
        }
    }

    /**
     * Swaps the play button for the rotating loading view while prev/next waits for playback.
     * hideLoading reverses this when the next PlayStateEvent arrives.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        loadingView.setRotateStep(7);
        loadingView.start();
    }

    /**
     * The swap back is posted 200 ms later on the play button's message queue, not done at once.
     */
    private void hideLoading() {
        playButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.VISIBLE);
                loadingView.pause();
                loadingView.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Moves to the next entry of playModes, wrapping at the end. From Random (index 1) it goes to
     * LoopList (index 2). From Loop (index 3), (3+1)%4 = 0 gives Sequence. A mode not in the list
     * gives indexOf -1, which becomes 0 and so Sequence. It needs initPlayer to have filled
     * playModes.
     */
    private void switchPlayMode() {
        PlayerManager.PlayMode mode = PlayerManager.getInstance().getPlayMode();
        int index = playModes.indexOf(mode);
        index = (index + 1) % playModes.size();
        mode = playModes.get(index);
        PlayerManager.getInstance().setPlayMode(mode);
        updatePlayMode(mode);
    }

    /**
     * Popup anchored to the "more" button, with two actions. Add-to-playlist does nothing while no
     * song is current. The listener returns false for every item.
     */
    private void showMoreMenu() {
        PopupMenu menu = new PopupMenu(this, moreButton);
        menu.inflate(R.menu.layout_player_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_share:
                        shareCurrentMusic();
                        break;
                    case R.id.item_add_to_gedan: {
                        CDMusicInfo music = PlayerManager.getInstance().getCurrentMusic();
                        if (music != null) {
                            PlaylistHelper.openAddToPlaylist(MusicPlayerActivity.this, music.getMusicId());
                        }
                        break;
                    }
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Shares the current song in three steps: load its album image, save a scaled copy, then call
     * ShareHelper with the share URL. With no current song, a failed image load, or config that
     * cannot be loaded, it shows a failure toast instead. A cancelled load does nothing.
     */
    private void shareCurrentMusic() {
        final CDMusicInfo music = PlayerManager.getInstance().getCurrentMusic();
        if (music == null) {
            Toast.makeText(MusicPlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        ImageLoader.getInstance().loadImage(music.getAlbumImg(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // 保存专辑图到本地
                String imageName = Md5Util.md5(music.getAlbumImg());
                final String filePath = AppDirectories.getImageDir() + "/" + imageName + ".jpg";
                BitmapUtils.saveScaledBitmap(bitmap, AppConfig.SHARE_THUMB_WIDTH, AppConfig.SHARE_THUMB_HEIGHT, filePath);

                // Config may not be loaded yet. In that case it is fetched first, and sharing goes
                // ahead only if loading finished and produced a config.
                AppConfig.AppConfigInfo configInfo = AppConfig.getInstance().getConfigInfo();
                if (configInfo != null) {
                    ShareHelper.shareContent(MusicPlayerActivity.this, music.getName(), music.getArtist(),
                            buildShareUrl(configInfo, music), filePath, music.getShareUrl());
                } else {
                    AppConfig.getInstance().loadConfig(MusicPlayerActivity.this, new AppConfig.OnAppConfigLoadListener() {
                        @Override
                        public void onAppConfigLoad(boolean finished) {
                            if (finished) {
                                AppConfig.AppConfigInfo loadedConfig = AppConfig.getInstance().getConfigInfo();
                                if (loadedConfig != null) {
                                    ShareHelper.shareContent(MusicPlayerActivity.this, music.getName(), music.getArtist(),
                                            buildShareUrl(loadedConfig, music), filePath, music.getShareUrl());
                                    return;
                                }
                            }
                            Toast.makeText(MusicPlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }

                    });

                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Toast.makeText(MusicPlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Order matters here. The listener is set first so that playlist changes reach this screen.
     * refreshMusicInfo fills the header. The pager and sheet are built next, and updatePlayMode
     * runs last because it needs the sheet's mode views.
     */
    protected void initPlayer() {
        PlayerManager.getInstance().setListener(this);
        refreshMusicInfo();

        // This order fixes the cycle switchPlayMode walks: Sequence, Random, LoopList, Loop, then
        // back to Sequence.
        playModes = new ArrayList<>();
        playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
        playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Random);
        playModes.add(PlayerManager.PlayMode.MusicPlayerMode_LoopList);
        playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Loop);

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        initBottomSheet();
        updatePlayMode(PlayerManager.getInstance().getPlayMode());
    }

    /**
     * The adapter is given PlayerManager's playlist, read again here, while the count and the
     * all-liked and all-downloaded icons are computed from the list passed in.
     */
    @Override
    public void onPlaylistChanged(ArrayList<CDMusicInfo> list) {
        if (listAdapter != null) {
            listAdapter.setMusicList(PlayerManager.getInstance().getPlaylist());
        }
        updateListState(list);
    }

    /**
     * Redraws the header for PlayerManager's current song and does nothing when there is none. It
     * runs from initPlayer and on every MusicChangedEvent.
     */
    protected void refreshMusicInfo() {
        CDMusicInfo music = PlayerManager.getInstance().getCurrentMusic();
        if (music != null) {
            // The image is reloaded only when the URL is empty or has changed, so repeated events
            // for the same album do not restart the load and blur.
            if (TextUtils.isEmpty(albumImageUrl) || !albumImageUrl.equals(music.getAlbumImg())) {
                albumImageUrl = music.getAlbumImg();
                loadAlbumImage();
            }

            setPlayingState(PlayerManager.getInstance().isPlaying());
            artistName.setText(music.getArtist());
            musicName.setText(music.getName());

            // Only non-local songs show the play-technology icon, which is loaded as an image from
            // getPlayTechnology, and read their like state from IxnenexHifi. For local songs the
            // icon is made INVISIBLE, keeping its space, and the like image is left as it was.
            if (!music.isLocal()) {
                iconImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(music.getPlayTechnology(), iconImage,
                        ImageOptions.getInstance().getOptions(true));

                setLikeState(IxnenexHifi.getInstance().isInMyLove(music.getMusicId()));
            } else {
                iconImage.setVisibility(View.INVISIBLE);
            }

            // The like container is hidden for local songs. The null check allows layouts that
            // have no such container.
            boolean showLikeBtn = !music.isLocal();
            ViewGroup likeContainer = (ViewGroup) findViewById(R.id.player_like_container);
            if (likeContainer != null) {
                likeContainer.setVisibility(showLikeBtn ? View.VISIBLE : View.INVISIBLE);
            }

            // The icon shows "downloaded" for songs that are already downloaded or are local
            // files.
            setDownloadState(MusicAvailabilityHelper.isDownloadedOrLocal(music));
        }
    }

    /**
     * Shows albumImageUrl in the background view and, once loaded, passes the bitmap on to be
     * blurred, so the sharp image shows until the blur is ready. A failed or cancelled load leaves
     * the background to whatever ImageLoader displays.
     */
    protected void loadAlbumImage() {
        if (!TextUtils.isEmpty(albumImageUrl)) {
            ImageLoader.getInstance().displayImage(albumImageUrl, backgroundImage,
                    ImageOptions.getInstance().getOptions(false), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            albumBitmap = bitmap;
                            blurAlbumImage();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * Blurs albumBitmap with radius 18 off the main thread, then sets the result as the
     * background. Cancelling the previous task keeps that task's onPostExecute from running.
     */
    protected void blurAlbumImage() {
        if (blurTask != null) {
            blurTask.cancel(true);
        }

        blurTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // With no album bitmap, blurredBitmap keeps its earlier value, and onPostExecute
                // shows either that or black.
                if (albumBitmap != null) {
                    blurredBitmap = FastBlur.getBlurBitmap(MusicPlayerActivity.this, albumBitmap, 18f);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                if (blurredBitmap == null) {
                    backgroundImage.setImageResource(R.color.black);
                } else {
                    backgroundImage.setImageBitmap(blurredBitmap);
                }
            }
        };

        blurTask.execute();
    }
    
    /**
     * The toast and the "downloaded" icon show only once the downloads are really queued.
     */
    private void downloadAll(ArrayList<CDMusicInfo> list) {
        // Reached directly off mobile data, or from the mobile-data dialog's confirm. The list is
        // the playlist read when the button was tapped.
        MusicAvailabilityHelper.startMissingDownloads(list);
        Toast.makeText(MusicPlayerActivity.this,
                getResources().getString(R.string.download_start_tips), Toast.LENGTH_SHORT).show();
        listDownloadAllButton.setImageResource(R.drawable.downloaded);
    }

    /**
     * Finishes 300 ms after the down button is tapped. The new Handler is bound to the main
     * looper, since onClick runs there.
     */
    protected void delayFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithAnimation();
            }
        }, 300);
    }

    /**
     * The 0 enter animation and slide_out_down exit animation make the screen slide down as it
     * closes.
     */
    protected void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    /**
     * Back closes with the same slide-down animation as the down button, with no delay.
     */
    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    /**
     * Single click handler for every view wired in onCreate, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_down:
                delayFinish();
                break;

            case R.id.player_more:
                showMoreMenu();
                break;

            case R.id.player_mode_container:
            // The mode container on the main screen and the one in the sheet both cycle the mode,
            // and updatePlayMode updates both views.
            case R.id.playerlist_mode_container:
                switchPlayMode();
                break;

            case R.id.player_btn:
                // The icon is flipped first from the current state. The same state then decides
                // between pause and resume; a PlayStateEvent sets the icon again later.
                setPlayingState(!PlayerManager.getInstance().isPlaying());
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                } else {
                    PlayerManager.getInstance().resume();
                }
                break;

            case R.id.player_like:
                // Toggles membership in the love list. The like icon changes only when the SDK
                // reports success; a failure shows a toast and leaves the icon as it was.
                final CDMusicInfo music = PlayerManager.getInstance().getCurrentMusic();
                if (music != null) {
                    if (IxnenexHifi.getInstance().isInMyLove(music.getMusicId())) {
                        IxnenexHifi.getInstance().removeFromMyLove(music.getMusicId(),
                                new IxnenexHifi.SDKLoveListener() {
                                    @Override
                                    public void onRemoveLove(SDKResult result) {
                                        super.onRemoveLove(result);
                                        if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                            setLikeState(false);
                                        } else {
                                            Toast.makeText(MusicPlayerActivity.this, "移除收藏失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        IxnenexHifi.getInstance().addToMyLove(music.getMusicId(),
                                new IxnenexHifi.SDKLoveListener() {
                                    @Override
                                    public void onAddLove(SDKResult result) {
                                        super.onAddLove(result);
                                        if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                            setLikeState(true);
                                        } else {
                                            Toast.makeText(MusicPlayerActivity.this, "添加收藏失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }

                break;

            case R.id.player_download:
                // On mobile data the download waits for NetworkTipDialog; cancelling does nothing.
                // Off mobile data it starts at once. Either way only a song not yet downloaded or
                // local is started, and the icon is set to "downloaded" right away.
                if (NetworkUtils.getNetworkType(MusicPlayerActivity.this) == NetworkUtils.NetType.MOBLIE) {
                    NetworkTipDialog.showIfNeeded(MusicPlayerActivity.this, new NetworkTipDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // The current song is read again on confirm, so the download is for
                            // whatever is current when the dialog closes.
                            CDMusicInfo currentMusic = PlayerManager.getInstance().getCurrentMusic();
                            if (!MusicAvailabilityHelper.isDownloadedOrLocal(currentMusic)) {
                                IxnenexHifi.getInstance().startDownload(currentMusic.getMusicId());
                                Toast.makeText(MusicPlayerActivity.this,
                                        getResources().getString(R.string.download_start_tips), Toast.LENGTH_SHORT).show();

                                setDownloadState(true);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    CDMusicInfo currentMusic = PlayerManager.getInstance().getCurrentMusic();
                    if (!MusicAvailabilityHelper.isDownloadedOrLocal(currentMusic)) {
                        IxnenexHifi.getInstance().startDownload(currentMusic.getMusicId());
                        Toast.makeText(MusicPlayerActivity.this,
                                getResources().getString(R.string.download_start_tips), Toast.LENGTH_SHORT).show();

                        setDownloadState(true);
                    }
                }
                break;

            case R.id.player_share:
                shareCurrentMusic();
                break;

            case R.id.player_menu_container:
                // The menu container only opens the sheet; the sheet's close button collapses it.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case R.id.player_left:
                // When a previous song exists, the spinner shows and PlaybackStopEvent is posted;
                // otherwise a toast says this is the first song. playPrevious is called in both
                // cases, and the spinner is cleared by the next PlayStateEvent.
                if (PlayerManager.getInstance().hasPrevious()) {
                    showLoading();
                    EventBus.getDefault().post(new PlaybackStopEvent());
                } else {
                    Toast.makeText(MusicPlayerActivity.this, "当前为播放列表第一首歌", Toast.LENGTH_LONG).show();
                }
                PlayerManager.getInstance().playPrevious();
                break;

            case R.id.player_right:
                // Mirrors the previous-song case: spinner and PlaybackStopEvent when a next song
                // exists, a last-song toast otherwise, and playNext in both cases.
                if (PlayerManager.getInstance().hasNext()) {
                    showLoading();
                    EventBus.getDefault().post(new PlaybackStopEvent());
                } else {
                    Toast.makeText(MusicPlayerActivity.this, "当前为播放列表最后一首歌", Toast.LENGTH_LONG).show();
                }
                PlayerManager.getInstance().playNext();
                break;

            case R.id.player_list_downloadall_btn: {
                final ArrayList<CDMusicInfo> list = PlayerManager.getInstance().getPlaylist();
                // When every song is already playable locally there is nothing to download, so the
                // dialog is not shown either.
                if (MusicAvailabilityHelper.allLocallyPlayable(list)) {
                    break;
                }

                if (NetworkUtils.getNetworkType(MusicPlayerActivity.this) == NetworkUtils.NetType.MOBLIE) {
                    NetworkTipDialog.showIfNeeded(MusicPlayerActivity.this, new NetworkTipDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    downloadAll(list);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }
                    );

                } else {
                    downloadAll(list);
                }
                break;
            }

            // Likes each song of the list that is not liked yet; the sheet follows each answer.
            case R.id.player_list_likeall_btn: {
                // Each unliked song sends its own request, and each successful answer recomputes
                // the header icons and redraws the list. An empty list sends nothing.
                final ArrayList<CDMusicInfo> list = PlayerManager.getInstance().getPlaylist();
                if (list == null) {
                    break;
                }
                for (CDMusicInfo m : list) {
                    if (!IxnenexHifi.getInstance().isInMyLove(m.getMusicId())) {
                        IxnenexHifi.getInstance().addToMyLove(m.getMusicId(), new IxnenexHifi.SDKLoveListener() {
                            @Override
                            public void onAddLove(SDKResult result) {
                                super.onAddLove(result);
                                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                    updateListState(list);
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MusicPlayerActivity.this, "添加收藏失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                break;
            }

            case R.id.player_list_close:
                // Collapses the sheet that the menu container expanded.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    /**
     * Views are bound and click listeners set before initPlayer, which reads and changes them.
     * Registering with EventBus makes the onEventMainThread methods receive events until
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        backgroundImage = (ImageView) findViewById(R.id.player_background);
        downButton = (RelativeLayout) findViewById(R.id.player_down);
        moreButton = (RelativeLayout) findViewById(R.id.player_more);
        musicName = (TextView) findViewById(R.id.player_music_name);
        artistName = (TextView) findViewById(R.id.player_artist_name);
        iconImage = (ImageView) findViewById(R.id.player_icon_image);
        viewPager = (ViewPager) findViewById(R.id.player_viewpager);
        likeButton = (ImageView) findViewById(R.id.player_like);
        downloadButton = (ImageView) findViewById(R.id.player_download);
        shareButton = (ImageView) findViewById(R.id.player_share);
        modeButton = (ImageView) findViewById(R.id.player_mode);
        leftButton = (ImageView) findViewById(R.id.player_left);
        loadingView = (RotateCircleView) findViewById(R.id.player_loading);
        rightButton = (ImageView) findViewById(R.id.player_right);
        playButton = (ImageView) findViewById(R.id.player_btn);
        menuButton = (ImageView) findViewById(R.id.player_menu_btn);
        listCountText = (TextView) findViewById(R.id.player_list_num_text);

        modeContainer = (RelativeLayout) findViewById(R.id.player_mode_container);
        menuContainer = (RelativeLayout) findViewById(R.id.player_menu_container);

        listView = (RecyclerView) findViewById(R.id.player_list_view);
        closeButton = (Button) findViewById(R.id.player_list_close);
        listModeContainer = (RelativeLayout) findViewById(R.id.playerlist_mode_container);
        listModeText = (TextView) findViewById(R.id.playerlist_mode_text);
        listModeIcon = (ImageView) findViewById(R.id.playerlist_mode);
        listLikeAllButton = (ImageView) findViewById(R.id.player_list_likeall_btn);
        listDownloadAllButton = (ImageView) findViewById(R.id.player_list_downloadall_btn);

        downButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        modeContainer.setOnClickListener(this);
        menuContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        listModeContainer.setOnClickListener(this);
        listLikeAllButton.setOnClickListener(this);
        listDownloadAllButton.setOnClickListener(this);

        EventBus.getDefault().register(this);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the onEventMainThread handlers from running after the screen is gone.
        EventBus.getDefault().unregister(this);
        // PlayerManager outlives this screen and would keep calling back into its views.
        PlayerManager.getInstance().setListener(null);
    }

    /**
     * greenrobot EventBus delivers this on the main thread, as the method name asks. It clears the
     * spinner started by prev/next and sets the play icon from the event.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PlayStateEvent event) {
        hideLoading();
        setPlayingState(event.getPlaying());
    }

    /**
     * A new song refreshes the header and background if needed, and moves the sheet's highlight to
     * that song.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MusicChangedEvent event) {
        refreshMusicInfo();
        updateListSelection();
    }

    /**
     * Re-highlights the current song each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateListSelection();
    }
}
