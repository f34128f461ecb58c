/*
 * Shows main-info items as poster tiles in the songList inherited from SongMenuFragment.
 * onSongListReady installs an empty MusicAdapter, then asks IxnenexHifi for main info. It shows
 * the value returned at once, and shows again when the listener reports success while the fragment
 * is attached and visible. showMainInfo is the hook that picks which list is shown;
 * BroadcastFragment overrides it to use the broadcast list. Tapping a tile either opens an album
 * page or starts a broadcast.
 */
package com.ixnenex.modules.browse;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDMainInfo;
import com.ixnenex.home.SongMenuFragment;
import com.ixnenex.modules.browse.event.AlbumPlayEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.widget.PosterLayout;

import java.util.ArrayList;

public class MusicFragment extends SongMenuFragment {
    protected MusicAdapter adapter;

    private class MusicViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        PosterLayout posterView;
        public MusicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            posterView = (PosterLayout)itemView.findViewById(R.id.radio_poster);
        }
    }

    /**
     * Album items push AlbumDetailFragment with the content id and image URL. Broadcast items
     * start playback by content id and post AlbumPlayEvent. Any other item type does nothing.
     */
    private class MusicItemClickListener implements View.OnClickListener {
        private CDItemInfo item;
        public MusicItemClickListener(CDItemInfo item) {
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            if(item.getItemType() == CDItemInfo.CDItemType.ItemType_Album) {
                AlbumDetailFragment  albumFragment = AlbumDetailFragment.newInstance(item.getContentId(), item.getImgUrl());
                ((CDMainActivity)getActivity()).pushFragment(albumFragment);
            } else if(item.getItemType() == CDItemInfo.CDItemType.ItemType_Broadcast) {
                PlayerManager.getInstance().playBroadcast(item.getContentId());
                EventBus.getDefault().post(new AlbumPlayEvent());
            }
        }
    }

    /**
     * Holds a nullable list of CDItemInfo; while it is null the grid shows zero tiles, until
     * setItems supplies a list.
     */
    protected class MusicAdapter extends RecyclerView.Adapter {
        private ArrayList<CDItemInfo> items;
        private LayoutInflater inflater;

        public MusicAdapter(Context context) {
            this(context, null);
        }

        public MusicAdapter(Context context, ArrayList<CDItemInfo> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public MusicViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_song_menu_item, parent, false);
            return new MusicViewHolder(view);
        }

        /**
         * Each bind sets a new click listener tied to that item, so a recycled holder never keeps
         * a previous item's action.
         */
        public void bindItem(MusicViewHolder holder, int position) {
            holder.posterView.setPosterImageView(items.get(position).getImgUrl());
            holder.posterView.setBottomTextView(items.get(position).getContentTitle());
            holder.posterView.setOnClickListener(new MusicItemClickListener(items.get(position)));
        }

        /**
         * Replaces the list reference rather than copying it, then redraws every tile.
         */
        public void setItems(ArrayList<CDItemInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((MusicViewHolder)viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateItemView(viewGroup, viewType);
        }
    }

    /**
     * adapter is null when no Context was available in onSongListReady. Loading is hidden either
     * way.
     */
    protected void showMainInfo(CDMainInfo mainInfo) {
        if(adapter != null) {
            adapter.setItems(mainInfo.getMusicList());
        }
        hideLoading();
    }

    @Override
    protected void onSongListReady() {
        if(getContext() != null) {
            // The adapter starts with no items, so the grid stays empty until main info is shown.
            adapter = new MusicAdapter(getContext());
            songList.setAdapter(adapter);
        }
        CDMainInfo mainInfo = IxnenexHifi.getInstance().getMainInfo(new IxnenexHifi.SDKMainInfoListener() {
            @Override
            public void onGetMainInfo(CDMainInfo info, SDKResult result) {
                // Failed results are ignored, which leaves whatever the direct return showed. The
                // Context and isVisible checks skip updates to a detached or hidden fragment.
                if(result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    if(getContext() != null && isVisible()) {
                        showMainInfo(info);
                    }
                }
            }
        });
        // The value getMainInfo returns directly is shown straight away, ahead of any callback
        // result.
        showMainInfo(mainInfo);
    }
}
