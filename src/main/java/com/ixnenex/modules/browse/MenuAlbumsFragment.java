/*
 * Shows the albums of one menu, whose id arrives in the "menu_id" argument, in the list inherited
 * from ArtistListFragment. The first page comes from getMore(menuId, false, ...), and its callback
 * builds a fresh AlbumAdapter wrapped in a header-and-footer adapter. Later pages come from
 * getMore(menuId, true, ...) and append to that same adapter. The artistList footer tracks paging:
 * Normal after a page, and TheEnd once getMore reports nothing more. loadMoreArtists relies on
 * albumAdapter, which only the first page's callback sets.
 */
package com.ixnenex.modules.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.util.LoadingFooterHelper;
import com.ixnenex.widget.LoadingFooter;

import java.util.ArrayList;

public class MenuAlbumsFragment extends ArtistListFragment {
    private String menuId;
    private AlbumAdapter albumAdapter;

    /**
     * Requires an arguments Bundle from the caller; RecommendFragment's HD music title puts the
     * menu id there from getHighMusicMenuId.
     */
    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        menuId = args.getString("menu_id");
        groupName = "更多";
    }

    @Override
    protected void loadArtists() {
        IxnenexHifi.getInstance().getMore(menuId, false, new IxnenexHifi.SDKMoreListener() {
            @Override
            public void onGetMore(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
                super.onGetMore(albums, result);
                // The callback can arrive after the fragment has detached. Without a Context no
                // adapter or inflater can be built, so the page is dropped.
                if (getContext() == null) {
                    return;
                }
                albumAdapter = new AlbumAdapter(getContext(), albums);
                // Wrapping lets header or footer views sit around the album rows without
                // AlbumAdapter knowing about them.
                loadMoreAdapter = new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(albumAdapter);
                artistList.setAdapter(loadMoreAdapter);
                // scrollListener is attached only when the first page holds at least 20 albums,
                // the same 20 passed to showFooterState below. A first page of 19 leaves it off.
                if(albums != null && albums.size() >= 20) {
                    artistList.addOnScrollListener(scrollListener);
                }
            }
        });
    }

    @Override
    protected void loadMoreArtists() {
        boolean hasMore = IxnenexHifi.getInstance().getMore(menuId, true, new IxnenexHifi.SDKMoreListener() {
            @Override
            public void onGetMore(ArrayList<CDAlbumBriefinfo> albums, SDKResult result) {
                // Only a non-empty page appends. It resets the footer to Normal, as does a null or
                // empty page while the footer still shows Loading.
                if(albums != null && albums.size() > 0) {
                    albumAdapter.addAlbums(albums);
                    LoadingFooterHelper.setFooterState(artistList, LoadingFooter.LoadingState.Normal);
                } else if (LoadingFooterHelper.getFooterState(artistList) == LoadingFooter.LoadingState.Loading) {
                    LoadingFooterHelper.setFooterState(artistList, LoadingFooter.LoadingState.Normal);
                }
            }
        });

        // getMore's return value is checked here, separately from the callback. When it is false,
        // the footer switches to TheEnd.
        if (!hasMore) {
            LoadingFooterHelper.showFooterState(getActivity(), artistList,
                    20, LoadingFooter.LoadingState.TheEnd, null);
        }
    }

    /**
     * Binds CDAlbumBriefinfo rows to layout_item_2 and keeps the very list it was given, so
     * addAlbums grows that list in place.
     */
    private class AlbumAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<CDAlbumBriefinfo> albums;
        private LayoutInflater inflater;
        public AlbumAdapter(Context context, ArrayList<CDAlbumBriefinfo> albums) {
            this.context = context;
            this.albums = albums;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Caches the title, cover and artist views of one row, looked up once per inflated view.
         */
        private class AlbumViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleView;
            ImageView coverView;
            TextView artistView;
            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.artist_group_name_view);
                coverView = (ImageView) itemView.findViewById(R.id.song_pic_view);
                artistView = (TextView) itemView.findViewById(R.id.artist_name_view);
            }
        }

        public AlbumViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_item_2, parent, false);
            return new AlbumViewHolder(view);
        }

        /**
         * Fills the row from the album at position and loads its small image. The click handler
         * reads albums at the position captured here and opens AlbumDetailFragment with that
         * album's id and image.
         */
        public void bindItem(AlbumViewHolder holder, final int position) {
            holder.titleView.setText(albums.get(position).getCn_name());
            holder.artistView.setText(albums.get(position).getArtists());
            ImageLoader.getInstance().displayImage(albums.get(position).getSmallImg(), holder.coverView,
                    ImageOptions.getInstance().getAlbumSmallOptions());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumDetailFragment albumFragment = AlbumDetailFragment.newInstance(albums.get(position).getAlbumId(),
                            albums.get(position).getSmallImg());
                    ((CDMainActivity)getActivity()).pushFragment(albumFragment);
                }
            });
        }

        /**
         * Appends every album and redraws the whole list. addAll mutates the list that was passed
         * to the constructor.
         */
        public void addAlbums(ArrayList<CDAlbumBriefinfo> albumList) {
            albums.addAll(albumList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, giving zero rows.
            return albums != null ? albums.size() : 0;
        }

        /**
         * The cast holds because this adapter's onCreateViewHolder only creates AlbumViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((AlbumViewHolder)viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateItemView(viewGroup, viewType);
        }
    }

}
