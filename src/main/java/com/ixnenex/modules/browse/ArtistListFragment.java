/*
 * Lists the artists of one category and loads more as the user scrolls. onCreate reads the
 * category id and name through readArguments, then initViews sets the title, prepares the list and
 * calls loadArtists for the first page. The first reply builds ArtistAdapter inside a
 * header-and-footer adapter and enables paging only when it holds at least 20 artists. The scroll
 * listener shows a Loading footer and calls loadMoreArtists, which appends each later page to the
 * same list. Tapping a row pushes an AlbumListFragment with that artist's portrait URL, id and
 * name.
 */
package com.ixnenex.modules.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ixnenex.cardreamsdk.model.CDArtistInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.util.LoadingFooterHelper;
import com.ixnenex.widget.LoadingFooter;

import java.util.ArrayList;

public class ArtistListFragment extends BaseFragment {
    protected RecyclerView artistList;
    private ArtistAdapter artistAdapter;
    protected com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter loadMoreAdapter;

    private String groupId;
    protected String groupName;

    /**
     * Attached only when the first page held 20 or more artists; a Loading footer marks a request
     * as still out.
     */
    protected com.cundong.recyclerview.EndlessRecyclerOnScrollListener scrollListener = new com.cundong.recyclerview.EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // A scroll event during a pending request is ignored, so pages are not requested
            // twice.
            if (LoadingFooterHelper.getFooterState(artistList) == LoadingFooter.LoadingState.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");

            } else {
                // The footer is set to Loading before loadMoreArtists runs, which makes the check
                // above block repeat calls until the reply resets it.
                LoadingFooterHelper.showFooterState(getActivity(),
                        artistList, 20, LoadingFooter.LoadingState.Loading, null);
                loadMoreArtists();
            }
        }
    };

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        // groupName was set by readArguments in onCreate, which runs before onCreateView.
        setupToolbar(layout, groupName);

        artistList = (RecyclerView)layout.findViewById(R.id.artist_list_view);
        artistList.setLayoutManager(new LinearLayoutManager(getContext()));
        loadArtists();
    }

    /**
     * Reads group_id and group_name from the arguments, which must be present. It runs from
     * onCreate, so groupName is set before initViews uses it as the title.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        groupId = args.getString("group_id");
        groupName = args.getString("group_name");
    }

    protected void loadArtists() {
        // The first page (false flag) builds the adapter without checking the result state. A null
        // list shows no rows and enables no paging.
        IxnenexHifi.getInstance().getArtistsByGroupId(groupId, false, new IxnenexHifi.SDKArtistsInfoListener() {
            @Override
            public void onGetArtistsInfo(ArrayList<CDArtistInfo> artistInfoArrayList, SDKResult result) {
                super.onGetArtistsInfo(artistInfoArrayList, result);

                // A reply after the fragment is detached is dropped and no adapter is set.
                if (getContext() == null) {
                    return;
                }
                artistAdapter = new ArtistAdapter(getContext(), artistInfoArrayList);
                loadMoreAdapter = new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(artistAdapter);
                artistList.setAdapter(loadMoreAdapter);

                // For example, 20 artists on the first page enable paging, while 12 are treated as
                // the whole category.
                if (artistInfoArrayList != null && artistInfoArrayList.size() >= 20) {
                    artistList.addOnScrollListener(scrollListener);
                }
            }
        });
    }

    /**
     * Requests the next page. A false return means no more pages, and the footer shows TheEnd.
     * A non-empty page, or an empty or failed one while the footer still shows Loading, sets the
     * footer back to Normal.
     */
    protected void loadMoreArtists() {
        // artistAdapter is non-null here because paging is enabled only after the first reply
        // built it.
        boolean hasMore = IxnenexHifi.getInstance().getArtistsByGroupId(groupId, true,
                new IxnenexHifi.SDKArtistsInfoListener() {
            @Override
            public void onGetArtistsInfo(ArrayList<CDArtistInfo> artistInfoArrayList, SDKResult result) {
                super.onGetArtistsInfo(artistInfoArrayList, result);

                if (artistInfoArrayList != null && artistInfoArrayList.size() > 0) {
                    // 添加Item
                    artistAdapter.addArtists(artistInfoArrayList);
                    // 设置列表状态为普通状态
                    LoadingFooterHelper.setFooterState(artistList, LoadingFooter.LoadingState.Normal);
                } else if (LoadingFooterHelper.getFooterState(artistList) == LoadingFooter.LoadingState.Loading) {
                    LoadingFooterHelper.setFooterState(artistList, LoadingFooter.LoadingState.Normal);
                }
            }
        });

        // hasMore comes back from the call itself, so TheEnd may show before the reply; an empty
        // reply then finds TheEnd, not Loading, and leaves it.
        if (!hasMore) {
            LoadingFooterHelper.showFooterState(getActivity(), artistList, 20, LoadingFooter.LoadingState.TheEnd, null);
        }
    }

    private class ArtistViewHolder extends  RecyclerView.ViewHolder {

        View itemView;
        ImageView coverView;
        TextView nameView;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.nameView = (TextView)itemView.findViewById(R.id.artist_group_name_view);
            this.coverView = (ImageView)itemView.findViewById(R.id.song_pic_view);
        }
    }

    private class ArtistAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * This is the first reply's list; addArtists appends later pages into it in place.
         */
        private ArrayList<CDArtistInfo> artists;
        private LayoutInflater inflater;

        public ArtistAdapter(Context context, ArrayList<CDArtistInfo> artists) {
            this.context = context;
            this.artists = artists;
            this.inflater = LayoutInflater.from(this.context);
        }

        public ArtistViewHolder onCreateItem(ViewGroup parent, int type) {
            View itemView = inflater.inflate(R.layout.layout_artist_item, parent, false);
            return new ArtistViewHolder(itemView);
        }

        /**
         * position is captured at bind time, and the row's click handler reads the artist at that
         * position.
         */
        public void bindItem(ArtistViewHolder holder, final int position) {
            holder.nameView.setText(artists.get(position).getArtistName());
            ImageLoader.getInstance().displayImage(artists.get(position).getImgurl(),
                    holder.coverView, ImageOptions.getInstance().getAlbumSmallOptions());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These keys must match the ones AlbumListFragment reads in onCreate.
                    AlbumListFragment albumListFragment = new AlbumListFragment();
                    Bundle args = new Bundle();
                    args.putString("portrait_url", artists.get(position).getImgurl());
                    args.putString("artist_id", artists.get(position).getArtistId());
                    args.putString("artist_name", artists.get(position).getArtistName());
                    albumListFragment.setArguments(args);
                    ((CDMainActivity)getActivity()).pushFragment(albumListFragment);
                }
            });
        }

        public void addArtists(ArrayList<CDArtistInfo> artists) {
            this.artists.addAll(artists);
            // notifyDataSetChanged rebinds every row after the append.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null first page yields zero rows.
            return (artists != null) ? artists.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ArtistViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return onCreateItem(parent, type);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so groupId and groupName are set when initViews and
        // loadArtists use them.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists_list, container, false);
        initViews(view);

        return view;
    }
}
