/*
 * Shows one playlist's songs in a list, with a header that plays the whole playlist and a
 * long-press menu on each song. The playlist and title are set on the instance before it is shown.
 * onViewCreated then wires the views through initViews and adds a toolbar when a title exists. A
 * header tap toggles playback through the shared PlayerManager, tracked by two local flags. The
 * long-press menu asks the IxnenexHifi SDK to remove, download or favorite the chosen song.
 * Removing also edits the in-memory song list, so the rows and the header follow the removal at
 * once.
 */
package com.ixnenex.modules.mine.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.mine.adapter.MusicListLongClickAdapter;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.player.manager.PlayerManager;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class PlaylistDetailFragment extends BaseFragment {
    private String title;
    private Playlist playlist;
    private EmptyRecyclerView listView;
    private ImageView playButton;
    private RelativeLayout headerLayout;
    /**
     * True after a tap that started or resumed playback and false after one that paused; it
     * follows only taps on this header, not playback changed elsewhere.
     */
    private boolean playing = false;
    /**
     * Set by the first header tap and never cleared, so only that first tap loads the playlist
     * into the player; later taps resume or pause.
     */
    private boolean started = false;

    /**
     * Stores the title and the playlist directly on the new instance.
     */
    public static PlaylistDetailFragment newInstance(String title, Playlist playlist) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        fragment.setTitle(title);
        fragment.setPlaylist(playlist);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headerLayout = (RelativeLayout) view.findViewById(R.id.player_list_header_rl);
        playButton = (ImageView) view.findViewById(R.id.play_image_view);
        // The header is usable only with at least one song; a null playlist, a null song list or
        // an empty list hides it instead.
        if (playlist != null && playlist.getSongs() != null && playlist.getSongs().size() > 0) {
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked sequence: on the first tap both flags are false, so the songs are
                    // loaded, random mode is set and playRandom runs, leaving started and playing
                    // true. The second tap pauses and sets playing false. The third tap calls
                    // resume and sets playing true again.
                    if (!playing) {
                        if (!started) {
                            PlayerManager.getInstance().setPlaylist(playlist.getSongs());
                            PlayerManager.getInstance().setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
                            PlayerManager.getInstance().playRandom();
                        } else {
                            PlayerManager.getInstance().resume();
                        }
                    } else {
                        PlayerManager.getInstance().pause();
                    }
                    started = true;
                    playing = !playing;
                    // The icon follows the new value of playing: tingzhiba while playing and
                    // bofangba otherwise.
                    playButton.setImageResource(playing?R.drawable.tingzhiba:R.drawable.bofangba);
                }
            });
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        listView = (EmptyRecyclerView) view.findViewById(R.id.music_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new LineItemDecoration());
        View emptyView = view.findViewById(R.id.fragment_empty_view);
        listView.setEmptyView(emptyView);
        // With a null playlist no adapter is set, so the list gets no rows and the long-press menu
        // is never offered.
        if (playlist != null) {
            listView.setAdapter(new MusicListLongClickAdapter(getContext(), playlist.getSongs(), new MusicListLongClickAdapter.OnMusicLongClickListener() {
                @Override
                public void onItemLongClick(final CDMusicInfo music,final int position) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(new String[]{
                            "删除歌曲", "下载歌曲", "收藏歌曲"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Menu index 0 removes the song, 1 starts its download and 2 adds it
                            // to the favorites; a null music item makes any choice do nothing.
                            if (music != null) {
                                switch (which) {
                                    case 0:
                                        // The SDK removal is issued first and its outcome is not
                                        // checked. The same song is then dropped from the local
                                        // list, and the row at the position captured when the long
                                        // press happened is animated out.
                                        IxnenexHifi.getInstance().removeFromMyMusicList(playlist.getId(), music.getMusicId());
                                        playlist.getSongs().remove(music);
                                        listView.getAdapter().notifyItemRemoved(position);
                                        // Deleting the last song hides the header, the same rule
                                        // initViews applies when the view is built.
                                        if (playlist.getSongs() == null || playlist.getSongs().size() == 0) {
                                            headerLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 1:
                                        // Only the download request is made here; the toast
                                        // confirms that the request was made, not that the
                                        // download finished.
                                        IxnenexHifi.getInstance().startDownload(music.getMusicId());
                                        Toast.makeText(getContext(), getResources().getString(R.string.download_start_tips), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2:
                                        IxnenexHifi.getInstance().addToMyLove(music.getMusicId(), new IxnenexHifi.SDKLoveListener() {
                                            @Override
                                            public void onAddLove(SDKResult result) {
                                                super.onAddLove(result);
                                                // Only SDKResultState_Success counts as success;
                                                // every other state shows the failure toast.
                                                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                                    Toast.makeText(getContext(), getResources().getString(R.string.like_tips_success), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getContext(), "添加收藏失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }).create();
                    dialog.show();
                    // The width is applied after show, on the window the dialog now uses; the
                    // value is a pixel size read from a dimension resource.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width= getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width);
                    dialog.getWindow().setAttributes(params);
                }
            }));
        }
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Used by newInstance and when the framework recreates the fragment; title and playlist are
     * set only through newInstance or the two setters.
     */
    public PlaylistDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are wired later in onViewCreated.
        return inflater.inflate(R.layout.fragment_gedan_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and header are set up here, once the view exists. setupToolbar is called only
        // when a title was given.
        initViews(view);
        if (title != null) {
            setupToolbar(view, title);
        }
    }
}
