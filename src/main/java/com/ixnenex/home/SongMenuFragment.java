/*
 * Serves as a base lazy fragment for song grids. When the lazy view is created it sets the layout,
 * finds the loading spinner and the list, adds item spacing, sets the empty view, then calls
 * setupLayoutManager and after that onSongListReady. Subclasses can override either hook to change
 * the layout or load data, and can call hideLoading once content is shown.
 */
package com.ixnenex.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ixnenex.R;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.shizhefei.fragment.LazyFragment;

/**
 * 歌单Fragment
 */
public class SongMenuFragment extends LazyFragment {
    protected ProgressBar loadingView;
    protected EmptyRecyclerView songList;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_song_menu);

        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        songList = (EmptyRecyclerView) findViewById(R.id.song_menu_recycler_view);
        // If grid_layout_margin is 16px, each item gets left 8, right 8 and bottom 16.
        songList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 设置item距离左右边距
                outRect.left = getContext().getResources().getDimensionPixelSize(R.dimen.grid_layout_margin) / 2;
                outRect.right = outRect.left;
                // 设置item距离底部边距
                outRect.bottom = getContext().getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
            }
        });
        View emptyView = findViewById(R.id.fragment_empty_view);
        // The list is given this view to show when it has no rows.
        songList.setEmptyView(emptyView);

        // 设置布局管理器
        setupLayoutManager();

        // Called last, so an override sees the list fully set up with its spacing, empty view and
        // layout manager.
        onSongListReady();
    }

    /**
     * 设置布局管理器
     */
    protected void setupLayoutManager() {
        // 使用3列的GridLayoutManager
        songList.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    /**
     * 视图初始化完成后调用，供子类重写
     */
    protected void onSongListReady() {
    }

    public void hideLoading() {
        // loadingView stays null until onCreateViewLazy has run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
