/*
 * Shows a full-screen list of the user's playlists with a count label and an add button.
 * newInstance seeds the title and an initial list. onViewCreated binds the views through
 * initViews, which shows that list at once, and then sets the toolbar. A PlaylistsRefreshEvent
 * from the EventBus starts a background reload through PlaylistHelper, and its result replaces the
 * list, the adapter and the count on the UI thread.
 */
package com.ixnenex.modules.mine.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.mine.adapter.PlaylistManageAdapter;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.mine.playlist.PlaylistHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlaylistFragment extends BaseFragment {

    private String title;
    private EmptyRecyclerView playlistRecyclerView;
    /**
     * The initial list comes from newInstance and is replaced by every refresh; it may be null.
     */
    private ArrayList<Playlist> playlists;
    private TextView playlistCountText;
    /**
     * Bound only so the add-playlist click handler can be attached.
     */
    private TextView addPlaylistText;

    public PlaylistFragment() {
    }

    /**
     * title is only used as the toolbar title in onViewCreated. playlists
     * may be null, and then the count shows as zero.
     */
    public static PlaylistFragment newInstance(String title, ArrayList<Playlist> playlists) {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setTitle(title);
        fragment.setPlaylists(playlists);
        return fragment;
    }

    /**
     * Each event starts its own task, so results are applied in whatever order the tasks finish.
     */
    private void refreshPlaylists() {

        (new AsyncTask<Void, Void, ArrayList<Playlist>>() {

            @Override
            protected ArrayList<Playlist> doInBackground(Void... params) {
                return fetchPlaylists(params);
            }

            @Override
            protected void onPostExecute(ArrayList<Playlist> playlists) {
                onPlaylistsLoaded(playlists);
            }

            protected ArrayList<Playlist> fetchPlaylists(Void... params) {
                return PlaylistHelper.loadPlaylists();
            }

            protected void onPlaylistsLoaded(ArrayList<Playlist> result) {
                super.onPostExecute(result);

                // If initViews has not run, the result is dropped and the playlists field keeps
                // its previous value.
                if (PlaylistFragment.this.playlistRecyclerView != null) {
                    PlaylistFragment.this.playlists = result;
                    // A fresh adapter is built on every refresh instead of updating the existing
                    // one.
                    playlistRecyclerView.setAdapter(new PlaylistManageAdapter(PlaylistFragment.this, result));

                    if (PlaylistFragment.this.playlistCountText != null) {
                        if(PlaylistFragment.this.playlists != null) {
                            // Example: four playlists give the text "4个歌单"; a null result uses the
                            // fixed zero text instead.
                            PlaylistFragment.this.playlistCountText.setText(PlaylistFragment.this.playlists.size() + "个歌单");
                        }else {
                            PlaylistFragment.this.playlistCountText.setText("0个歌单");
                        }
                    }
                }
            }

        }).execute();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        playlistRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.music_list_view);
        playlistCountText = (TextView) view.findViewById(R.id.gedan_num_tv);
        addPlaylistText = (TextView) view.findViewById(R.id.add_gedan_btn_tv);

        // Computes the same count text as the refresh path, here from the list passed to
        // newInstance.
        if (this.playlistCountText != null) {
            if(this.playlists != null) {
                this.playlistCountText.setText(this.playlists.size() + "个歌单");
            }else {
                this.playlistCountText.setText("0个歌单");
            }
        }

        addPlaylistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the add screen; the list shown here is reloaded only by
                // refreshPlaylists, when a PlaylistsRefreshEvent arrives.
                PlaylistHelper.openAddPlaylist(getContext());
            }
        });

        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        playlistRecyclerView.addItemDecoration(new LineItemDecoration());

        View emptyView = view.findViewById(R.id.fragment_empty_view);
        playlistRecyclerView.setEmptyView(emptyView);
        // The initial adapter may receive a null list when newInstance was given none.
        playlistRecyclerView.setAdapter(new PlaylistManageAdapter(this, this.playlists));

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaylists(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribe to onEventMainThread callbacks
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gedan_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This mirrors register in onCreate, so refresh events are handled for the fragment's
        // whole life, even without a view; refreshPlaylists then checks for a bound list.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // The toolbar is set up only when a title was given, and only after initViews has bound
        // the other views.
        if (this.title != null) {
            setupToolbar(view, title);
        }

    }

    public void onEventMainThread(PlaylistsRefreshEvent event) {
        this.refreshPlaylists();
    }

}
