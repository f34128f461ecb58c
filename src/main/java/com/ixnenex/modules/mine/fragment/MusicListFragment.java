/*
 * Shows a given song list with a play-all header that toggles random playback. newInstance stores
 * the title and list. Once the view exists, onViewCreated runs initViews, which builds the list
 * with a long-click adapter and wires the header, then adds the toolbar when a title was given.
 * The started and playing flags record what the header did last: the first tap loads the list into
 * the player in random mode, and later taps pause or resume. The header is hidden when the list is
 * null or empty.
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
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.mine.adapter.MusicListLongClickAdapter;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;

public class MusicListFragment extends BaseFragment {


    private EmptyRecyclerView recyclerView;

    private String title = null;
    private ArrayList<CDMusicInfo> musicList;

    private RelativeLayout headerLayout;
    private ImageView playImage;

    /**
     * Only the header click changes these flags; both start false for each new fragment instance.
     */
    private boolean started = false;
    private boolean playing = false;

    /**
     * Title and list are stored by setters, so this must be used before the view is created.
     * initViews reads musicList only once.
     */
    public static MusicListFragment newInstance(String title, ArrayList<CDMusicInfo> musicList) {
        MusicListFragment fragment = new MusicListFragment();
        fragment.setTitle(title);
        fragment.setMusicList(musicList);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.music_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LineItemDecoration());
        final View emptyView = rootView.findViewById(R.id.fragment_empty_view);
        recyclerView.setEmptyView(emptyView);

        recyclerView.setAdapter(new MusicListLongClickAdapter(getContext(), musicList));

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.player_list_header_rl);
        playImage = (ImageView) rootView.findViewById(R.id.play_image_view);

        if (musicList != null && musicList.size() > 0) {
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a non-empty list, the first tap sets the playlist and plays at random,
                    // the second pauses, the third resumes and the fourth pauses again.
                    if (!playing) {
                        if (!started) {
                            PlayerManager.getInstance().setPlaylist(musicList);
                            PlayerManager.getInstance().setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
                            PlayerManager.getInstance().playRandom();
                        } else {
                            PlayerManager.getInstance().resume();
                        }
                    } else {
                        PlayerManager.getInstance().pause();
                    }
                    started = true;
                    // started stays true after the first tap, so later plays resume instead of
                    // restarting the list.
                    playing = !playing;
                    // The icon follows the new state: tingzhiba while playing, bofangba otherwise.
                    playImage.setImageResource(playing ? R.drawable.tingzhiba : R.drawable.bofangba);
                }
            });
        } else {
            headerLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Only stores the value; onViewCreated reads it for the toolbar, so a later call has no
     * visible effect.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMusicList(ArrayList<CDMusicInfo> list) {
        this.musicList = list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This only inflates the layout; view setup waits for onViewCreated, which passes the
        // inflated root to initViews and setupToolbar.
        return inflater.inflate(R.layout.fragment_common_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // With a null title, no toolbar is set up.
        if (title != null) {
            setupToolbar(view, title);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
