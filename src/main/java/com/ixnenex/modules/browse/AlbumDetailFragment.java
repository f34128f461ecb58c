/*
 * Shows one album's detail screen and lets the user start, pause or resume it. onCreate reads the
 * album id and cover URL from the arguments, and onCreateView inflates the layout and finds the
 * views. Each onResume registers for bus events, shows the cover and, 400 ms later, asks the SDK
 * for the album; a successful reply stores it and calls showAlbum, then marks the track now
 * playing. Two flags, playing and started, are shared by the header button, the adapter callback
 * and PlayStateEvent, and are all changed through setPlaying. Bus events arrive only between
 * onResume and onPause.
 */
package com.ixnenex.modules.browse;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.browse.adapter.AlbumSongAdapter;
import com.ixnenex.modules.browse.event.AlbumPlayEvent;
import com.ixnenex.modules.player.event.MusicChangedEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;

import de.greenrobot.event.EventBus;

/**
 * Shows one album's header, intro and track list. The album is fetched in onResume and bound in
 * showAlbum. It implements PlayStateListener so the song adapter can report play-state
 * changes back to the header button.
 */
public class AlbumDetailFragment extends BaseFragment implements AlbumSongAdapter.PlayStateListener {

    private RelativeLayout downLayout;
    private RelativeLayout moreLayout;

    private TextView nameView;
    private TextView artistView;
    private ImageView coverView;

    private TextView descView;
    private ImageView playButton;

    private RecyclerView songList;

    /**
     * Both come from the arguments in onCreate; albumId keys the SDK request and albumUrl is used
     * only for the cover image.
     */
    private String albumId;
    private String albumUrl;

    /**
     * Null until a fetch succeeds; showAlbum returns early while it is null.
     */
    private CDAlbumInfo album;
    private AlbumSongAdapter songAdapter;
    /**
     * playing tracks the header icon; started becomes true on the first setPlaying call and
     * nothing here sets it back to false.
     */
    private boolean playing = false;
    private boolean started = false;

    /**
     * The two keys must match the ones onCreate reads, or both fields stay null.
     */
    public static AlbumDetailFragment newInstance(String albumId, String url) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_PARAM_ALBUMID", albumId);
        args.putString("INTENT_PARAM_ALBUMURL", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        downLayout = (RelativeLayout) view.findViewById(R.id.albumdetail_down_rl);
        // The down area acts as a back control by popping the activity's fragment back stack.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        moreLayout = (RelativeLayout) view.findViewById(R.id.album_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        nameView = (TextView)view.findViewById(R.id.album_name_tv);
        artistView = (TextView)view.findViewById(R.id.album_artist_name_tv);
        coverView = (ImageView)view.findViewById(R.id.album_detail_cover_iv);

        playButton = (ImageView)view.findViewById(R.id.albumdesc_play_iv);
        descView = (TextView)view.findViewById(R.id.album_desc_tv);
        songList = (RecyclerView)view.findViewById(R.id.albumdetail_list_rcv);
    }

    /**
     * Because started is set even when playing is false, after any play-state report the header
     * button resumes instead of starting the album again.
     */
    protected void setPlaying(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.stop_big);
        } else {
            playButton.setImageResource(R.drawable.play_big);
        }

        started = true;
        this.playing = playing;
    }

    protected void showAlbum() {
        if (album == null) {
            return;
        }

        nameView.setText(album.getName());
        artistView.setText(album.getArtists());
        // The icon is set from the current flag because showAlbum runs again on every successful
        // fetch, possibly after playback has already started.
        if (playing) {
            playButton.setImageResource(R.drawable.stop_big);
        } else {
            playButton.setImageResource(R.drawable.play_big);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing updates the flags at once; the two play branches leave them unchanged,
                // so the icon turns to stop only when a PlayStateEvent or onPlayingChanged later
                // calls setPlaying(true).
                if (playing) {
                    PlayerManager.getInstance().pause();
                    setPlaying(false);
                } else {
                    // Before any play-state report, the button posts AlbumPlayEvent and then hands
                    // the whole album to PlayerManager; afterwards it only resumes.
                    if (!started) {
                        EventBus.getDefault().post(new AlbumPlayEvent());
                        PlayerManager.getInstance().playAlbum(album);
                    } else {
                        PlayerManager.getInstance().resume();
                    }
                }
            }
        });

        // 设置简介
        String intro = album.getIntroduction();
        // An intro of 50 characters keeps its first 42 and gains "...", giving 45; one of 42 or
        // fewer is shown unchanged.
        if (intro.length() > 42) {
            intro = intro.substring(0, 42) + "...";
        }
        descView.setText(intro);

        songList.setHasFixedSize(true);
        songList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is built on every bind and gets this fragment as its PlayStateListener,
        // which routes into setPlaying.
        songAdapter = new AlbumSongAdapter(getContext(), album, this);
        songList.setAdapter(songAdapter);
        // Each fetch binds again, so the divider is added only the first time.
        if (songList.getItemDecorationCount() == 0) {
            songList.addItemDecoration(new LineItemDecoration());
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        setPlaying(isPlaying);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            albumId = getArguments().getString("INTENT_PARAM_ALBUMID");
            albumUrl = getArguments().getString("INTENT_PARAM_ALBUMURL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs here, so the view fields are set before onResume uses coverView.
        View view = inflater.inflate(R.layout.fragment_albumdetail, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a true state is applied; a false PlayStateEvent leaves the icon and both flags
     * unchanged.
     */
    public void onEventMainThread(PlayStateEvent event) {
        if (event == null) {
            return;
        }

        if (event.getPlaying()) {
            setPlaying(true);
        }
    }

    /**
     * Does nothing before the first successful fetch has built the adapter, or while PlayerManager
     * has no current track.
     */
    public void onEventMainThread(MusicChangedEvent event) {
        if (songAdapter != null) {
            CDMusicInfo info = PlayerManager.getInstance().getCurrentMusic();
            if (info != null) {
                songAdapter.setCurrentMusicId(info.getMusicId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events posted while paused are not
        // delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // An empty or null URL falls back to the solid primary_green color.
        if (!TextUtils.isEmpty(albumUrl)) {
            ImageLoader.getInstance().displayImage(albumUrl, coverView, ImageOptions.getInstance().getOptions(true));
        } else {
            coverView.setImageResource(R.color.primary_green);
        }

        // The Handler is created on the main thread, so the request starts there 400 ms later;
        // every resume issues a new request and rebinds the whole screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IxnenexHifi.getInstance().getAlbumInfo(albumId, new IxnenexHifi.SDKAlbumInfoListener() {
                    @Override
                    public void onGetAlbumInfo(CDAlbumInfo albumInfo, SDKResult result) {
                        super.onGetAlbumInfo(albumInfo, result);
                        // The reply can arrive after the fragment is detached; then nothing is
                        // shown.
                        if (getActivity() == null) {
                            return;
                        }

                        // A failed reply leaves any previously shown album in place.
                        if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                            album = albumInfo;
                            showAlbum();

                            // A MusicChangedEvent that came before the adapter existed was
                            // dropped, so the current track is marked here right after the adapter
                            // is built.
                            if (songAdapter != null) {
                                CDMusicInfo info = PlayerManager.getInstance().getCurrentMusic();
                                if (info != null) {
                                    songAdapter.setCurrentMusicId(info.getMusicId());
                                }
                            }
                        } else {
                            Log.e("AlbumDetailFragment", "获取专辑信息失败, " + result.getDesc());
                            Toast.makeText(getActivity(), "获取专辑详情失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 400);
    }
}
