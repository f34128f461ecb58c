/*
 * Lets the user choose one of their playlists to receive a song. The title and music id come from
 * the intent, and initViews sets up the list and starts a background load. A tap on a playlist row
 * reaches onItemClick through the adapter's listener, which adds the song through the SDK and
 * closes the screen. The toolbar's right button opens the add-playlist flow, and any
 * PlaylistsRefreshEvent posted on the bus reloads the list so a newly created playlist appears.
 */
package com.ixnenex.modules.mine.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.common.base.BaseActivity;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.mine.adapter.PlaylistAdapter;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.mine.playlist.PlaylistHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddToGedanActivity extends BaseActivity implements PlaylistAdapter.OnPlaylistClickListener {

    private EmptyRecyclerView recyclerView;

    private String title;
    /**
     * Replaced on each completed load; a null result leaves the previous value and adapter in
     * place.
     */
    private ArrayList<Playlist> playlists;
    /**
     * Id of the song to add. When it is missing, taps on playlists do nothing.
     */
    private String musicId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_gedan);
        // Paired with the EventBus.getDefault().unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            title = getIntent().getStringExtra("INTENT_PARAM_TITLE");
            musicId = getIntent().getStringExtra("INTENT_PARAM_MUSICID");
        }

        initViews();

    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }



    /**
     * EventBus delivers this on the main thread because of the method-name convention, which is
     * where the AsyncTask in loadPlaylists has to be started.
     */
    public void onEventMainThread(PlaylistsRefreshEvent event) {
        loadPlaylists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later refresh events from starting loads for this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(Playlist playlist) {
        // A null or empty music id, or a null playlist, makes the tap a no-op and keeps the screen
        // open.
        if (TextUtils.isEmpty(musicId) || playlist == null) {
            return;
        }
        // The toast appears before the add request is issued, and the screen then closes right
        // away.
        Toast.makeText(this, "成功添加到歌单", Toast.LENGTH_SHORT).show();
        IxnenexHifi.getInstance().addToMyMusicList(playlist.getId(), musicId);
        finishWithSlideOut();
    }

    // Loads the playlists in the background and shows them in the list
    private void loadPlaylists() {
        // Each call starts a new task. PlaylistHelper.loadPlaylists runs off the UI thread, and
        // the adapter is set back on the main thread in onPostExecute.
        new AsyncTask<Void, Void, ArrayList<Playlist>>() {

            @Override
            protected ArrayList<Playlist> doInBackground(Void... params) {
                return queryPlaylists(params);
            }

            @Override
            protected void onPostExecute(ArrayList<Playlist> playlists) {
                showPlaylists(playlists);
            }

            // queryPlaylists ignores its params and simply delegates to the helper on the
            // background thread.
            private ArrayList<Playlist> queryPlaylists(Void... params) {
                return PlaylistHelper.loadPlaylists();
            }

            private void showPlaylists(ArrayList<Playlist> playlists) {
                // This helper lives inside the anonymous task, so super refers to AsyncTask's own
                // onPostExecute.
                super.onPostExecute(playlists);
                AddToGedanActivity.this.playlists = playlists;
                // A null result keeps the current adapter. A non-null result, even an empty one,
                // gets a fresh adapter that reports row taps back to this activity.
                if (AddToGedanActivity.this.playlists != null) {
                    recyclerView.setAdapter(new PlaylistAdapter(AddToGedanActivity.this, AddToGedanActivity.this.playlists, AddToGedanActivity.this));
                }
            }
        }.execute();

    }

    protected void initViews() {

        applyStatusBarPadding();

        View toolbarView = findViewById(R.id.fragment_toolbar);
        if (toolbarView != null) {
            final TextView titleView = (TextView) findViewById(R.id.common_title_textview);
            if (titleView != null) {
                titleView.setText(title);
            }
            ImageView backBtn = (ImageView) findViewById(R.id.common_goback_btn);
            if (backBtn != null) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithSlideOut();
                    }
                });
            }

            TextView rightBtn = (TextView) findViewById(R.id.common_title_rightbtn);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaylistHelper.openAddPlaylist(AddToGedanActivity.this);
                }
            });
        }

        recyclerView = (EmptyRecyclerView) findViewById(R.id.music_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LineItemDecoration());
        final View emptyView = findViewById(R.id.fragment_empty_view);
        // The empty view is handed to the list widget, which decides when to show it.
        recyclerView.setEmptyView(emptyView);

        // The first load runs at the end of setup, after recyclerView and its layout manager
        // exist, because showPlaylists sets the adapter on recyclerView.
        loadPlaylists();
    }
}
