/*
 * Shows the device's local songs in a list and turns the list header into a play/pause control for
 * them. onViewCreated calls initViews, which binds the header, play icon and list, attaches an
 * empty view, and then asks the LocalMusicLoader singleton for the songs. When the loader's
 * callback delivers them, the list gets a MusicListAdapter. The header then either gets a click
 * handler or, when there are no songs, is hidden. The two flags playing and started are shared
 * with that click handler and decide whether a tap starts a random playlist, resumes or pauses.
 */
package com.ixnenex.modules.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnenex.R;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.mine.adapter.MusicListAdapter;
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.LocalMusicLoader;
import com.ixnenex.modules.mine.playlist.MusicInfoConverter;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;

public class LocalMusicFragment extends BaseFragment {

    private String title;
    private RelativeLayout headerLayout;
    private ImageView playIcon;
    private ArrayList<LocalMusic> localMusic;
    private EmptyRecyclerView musicListView;
    private MusicListAdapter adapter;
    /**
     * True after an odd number of header taps; it is only flipped inside the header click handler,
     * so it follows taps rather than querying PlayerManager.
     */
    private boolean playing = false;
    /**
     * Set by the first header tap and never cleared, so only that first tap hands the playlist to
     * PlayerManager; later starts call resume instead.
     */
    private boolean started = false;

    public LocalMusicFragment() {
    }

    /**
     * The title is read once, by initViews, for the toolbar, so it must be set here before the
     * view is created.
     */
    public static LocalMusicFragment newInstance(String title) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        this.setupToolbar(view, this.title);

        headerLayout = (RelativeLayout) view.findViewById(R.id.player_list_header_rl);
        playIcon = (ImageView) view.findViewById(R.id.play_image_view);

        musicListView = (EmptyRecyclerView) view.findViewById(R.id.music_list_view);
        musicListView.setLayoutManager(new LinearLayoutManager(getContext()));
        musicListView.addItemDecoration(new LineItemDecoration());

        // Handed to the EmptyRecyclerView so it has a view to show when the list has no rows.
        View emptyView = view.findViewById(R.id.fragment_empty_view);
        musicListView.setEmptyView(emptyView);

        // Loading starts only after every view is bound, because the callback writes to
        // musicListView, headerLayout and playIcon.
        this.loadLocalMusic();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here so it receives the layout already inflated by onCreateView.
        initViews(view);
    }

    protected void loadLocalMusic() {

        // Each load replaces localMusic and builds a new adapter; a null result still reaches the
        // adapter and then hides the header.
        LocalMusicLoader.getInstance().loadLocalMusic(new LocalMusicLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<LocalMusic> result) {
                localMusic = result;
                adapter = new MusicListAdapter(getContext(), localMusic);
                musicListView.setAdapter(adapter);

                if(localMusic != null && localMusic.size() > 0) {
                    headerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First tap starts random playback of all local songs, later taps toggle pause/resume
                            if(playing == false) {
                                if(started == false) {
                                    PlayerManager.getInstance().setPlaylist(MusicInfoConverter.toCDMusicInfoList(localMusic));
                                    PlayerManager.getInstance().setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
                                    PlayerManager.getInstance().playRandom();
                                }else {
                                    PlayerManager.getInstance().resume();
                                }
                            }else {
                                PlayerManager.getInstance().pause();
                            }
                            started = true;
                            // Trace: the first tap has playing false and started false, so it sets
                            // the playlist, switches to random mode and calls playRandom;
                            // afterwards started and playing are both true. The second tap pauses
                            // and sets playing to false. The third tap resumes.
                            playing = !playing;
                            // One drawable is shown while playing is true and the other while it
                            // is false, so the icon changes on every tap.
                            playIcon.setImageResource(playing ? R.drawable.tingzhiba : R.drawable.bofangba);
                        }
                    });

                }else {
                    // With no songs there is nothing to play, so the header is hidden and never
                    // gets a click handler.
                    headerLayout.setVisibility(View.GONE);
                }

            }
        });

    }
}
