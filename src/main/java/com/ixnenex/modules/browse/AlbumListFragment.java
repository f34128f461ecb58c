/*
 * Lists one artist's albums and loads more as the user scrolls. onCreate reads the portrait URL,
 * artist id and artist name from the arguments; initViews sets the toolbar, title and backdrop and
 * requests the first page. A successful first page builds AlbumAdapter, wraps it in a
 * header-and-footer adapter and turns on paging only when it holds at least 20 albums. The scroll
 * listener shows a Loading footer and calls loadMoreAlbums, which appends each later page to the
 * same list. Tapping a row pushes an AlbumDetailFragment for that album.
 */
package com.ixnenex.modules.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumBriefinfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.util.LoadingFooterHelper;
import com.ixnenex.widget.LoadingFooter;

import java.util.ArrayList;

public class AlbumListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Both adapters are null until the first page succeeds; loadMoreAdapter wraps albumAdapter so
     * the footer can be shown below the rows.
     */
    private AlbumAdapter albumAdapter;
    private com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter loadMoreAdapter;

    private String portraitUrl;
    private String artistId;
    private String artistName;

    /**
     * Attached only when the first page held 20 or more albums; the footer state is what keeps one
     * request from overlapping another.
     */
    private com.cundong.recyclerview.EndlessRecyclerOnScrollListener scrollListener = new com.cundong.recyclerview.EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            Log.d("AlbumListFramgent", "onLoadNextPage");

            // While a request is still out the footer reads Loading, so further scroll events are
            // ignored.
            if (LoadingFooterHelper.getFooterState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");

            } else {
                // The footer is switched to Loading before the request, so the check above blocks
                // repeat calls until the reply sets it back.
                LoadingFooterHelper.showFooterState(getActivity(), recyclerView, 20, LoadingFooter.LoadingState.Loading, null);
                loadMoreAlbums();
            }
        }
    };

    /**
     * Requests the next page; the true flag marks a continuation. A false return is treated as no
     * more pages, and the footer switches to TheEnd. A non-empty page, or an empty or failed one
     * while the footer still shows Loading, sets the footer back to Normal.
     */
    private void loadMoreAlbums() {
        boolean hasMore = IxnenexHifi.getInstance().getAlbumsByArtistId(artistId, true, new IxnenexHifi.SDKAlbumsListInfoListener() {
            @Override
            public void onGetAlbumsListInfo(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
                super.onGetAlbumsListInfo(albums, result);

                // albumAdapter is non-null here because the listener that leads to this call is
                // added only after the first page built the adapter.
                if (albums != null && albums.size() > 0) {
                    // 添加Item
                    albumAdapter.addAlbums(albums);
                    // 设置列表状态为普通状态
                    LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
                } else if (LoadingFooterHelper.getFooterState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                    LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.LoadingState.Normal);
                }
            }
        });

        // The return value is used right after the call, so TheEnd can be shown before the reply;
        // an empty reply then finds TheEnd rather than Loading and leaves it.
        if (!hasMore) {
            LoadingFooterHelper.showFooterState(getActivity(), recyclerView, 20, LoadingFooter.LoadingState.TheEnd, null);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ImageView backButton = (ImageView)view.findViewById(R.id.common_goback_btn);
        // The layout may lack this button, so the click handler is set only when it is found.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }

        recyclerView = (RecyclerView)view.findViewById(R.id.artist_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar);
        // artistName is already set because onCreate runs before onCreateView calls initViews.
        collapsingToolbar.setTitle(artistName);

        ImageView imageView = (ImageView)view.findViewById(R.id.backdrop);
        ImageLoader.getInstance().displayImage(portraitUrl, imageView);

        // The false flag asks for the first page; a reply after detach or a failed one sets no
        // adapter, so the list stays empty.
        IxnenexHifi.getInstance().getAlbumsByArtistId(artistId, false, new IxnenexHifi.SDKAlbumsListInfoListener() {
            @Override
            public void onGetAlbumsListInfo(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
                super.onGetAlbumsListInfo(albums, result);

                if (getContext() != null && result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    albumAdapter = new AlbumAdapter(getContext(), albums);
                    loadMoreAdapter = new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(albumAdapter);
                    recyclerView.setAdapter(loadMoreAdapter);

                    // For example, a first page of 20 albums enables paging, while one of 15 is
                    // treated as the whole list.
                    if (albums.size() >= 20) {
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                }
            }
        });
    }

    private class AlbumViewHolder extends  RecyclerView.ViewHolder {

        View itemView;
        ImageView coverView;
        TextView nameView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.nameView = (TextView)itemView.findViewById(R.id.artist_group_name_view);
            this.coverView = (ImageView)itemView.findViewById(R.id.song_pic_view);
        }
    }

    private class AlbumAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * This is the list from the first reply; addAlbums appends later pages into it in place.
         */
        private ArrayList<CDAlbumBriefinfo> albums;
        private LayoutInflater inflater;

        public AlbumAdapter(Context context, ArrayList<CDAlbumBriefinfo> albums) {
            this.context = context;
            this.albums = albums;
            this.inflater = LayoutInflater.from(this.context);
        }

        public AlbumViewHolder onCreateItem(ViewGroup parent, int type) {
            View itemView = inflater.inflate(R.layout.layout_artist_item, parent, false);
            return new AlbumViewHolder(itemView);
        }

        /**
         * position is captured when the row is bound, and the click handler reads the album at
         * that position.
         */
        public void bindItem(AlbumViewHolder holder, final int position) {
            holder.nameView.setText(albums.get(position).getName());
            ImageLoader.getInstance().displayImage(albums.get(position).getSmallImg(),
                    holder.coverView, ImageOptions.getInstance().getAlbumSmallOptions());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The small image URL is passed on as the detail screen's cover URL.
                    AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(
                            albums.get(position).getAlbumId(), albums.get(position).getSmallImg());
                    ((CDMainActivity)getActivity()).pushFragment(fragment);
                }
            });
        }

        public void addAlbums(ArrayList<CDAlbumBriefinfo> albums) {
            this.albums.addAll(albums);
            // notifyDataSetChanged rebinds every row, not only the appended ones.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return (albums != null) ? albums.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AlbumViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return onCreateItem(parent, type);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be present with these three keys, as set by ArtistListFragment's row
        // click.
        Bundle arguments = getArguments();
        this.portraitUrl = arguments.getString("portrait_url");
        this.artistId = arguments.getString("artist_id");
        this.artistName = arguments.getString("artist_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        initViews(view);
        return view;
    }
}
