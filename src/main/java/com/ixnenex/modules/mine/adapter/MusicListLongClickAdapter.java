/*
 * Lists CDMusicInfo tracks with cover, name, an artist line, and a mark shown only for tracks that
 * MusicAvailabilityHelper reports as downloaded or local. A tap plays the track through
 * PlayerManager and hands the same list over as the playlist. A long click is forwarded to an
 * optional OnMusicLongClickListener.
 */
package com.ixnenex.modules.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.player.util.MusicAvailabilityHelper;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;

public class MusicListLongClickAdapter extends RecyclerView.Adapter {
    /**
     * Optional; set only by the three-argument constructor.
     */
    private OnMusicLongClickListener longClickListener;

    private Context context;
    private ArrayList<CDMusicInfo> musics;

    public MusicListLongClickAdapter(Context context, ArrayList<CDMusicInfo> musics) {
        this.context = context;
        this.musics = musics;
    }

    public MusicListLongClickAdapter(Context context, ArrayList<CDMusicInfo> musics, OnMusicLongClickListener listener) {
        this.context = context;
        this.musics = musics;
        this.longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return musics != null ? musics.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cover comes from getAlbumImg and is loaded with the shared small album options.
        ImageLoader.getInstance().displayImage(musics.get(position).getAlbumImg(), ((MusicViewHolder) holder).coverImage, ImageOptions.getInstance().getAlbumSmallOptions());
        ((MusicViewHolder) holder).nameText.setText(musics.get(position).getName());

        // Visibility is set on both branches because a recycled holder may still show the mark
        // from a previous row.
        if (MusicAvailabilityHelper.isDownloadedOrLocal(musics.get(position))) {
            ((MusicViewHolder) holder).checkImage.setVisibility(View.VISIBLE);
        } else {
            ((MusicViewHolder) holder).checkImage.setVisibility(View.GONE);
        }

        // Shows "artist · album" only when both are non-empty; otherwise it shows the artist
        // alone, which may itself be empty.
        if (!TextUtils.isEmpty(musics.get(position).getAlbumName())
                && !TextUtils.isEmpty(musics.get(position).getArtist())) {
            ((MusicViewHolder) holder).artistText.setText(musics.get(position).getArtist() + " · " + musics.get(position).getAlbumName());
        } else {
            ((MusicViewHolder) holder).artistText.setText(musics.get(position).getArtist());
        }

        ((MusicViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the tapped track, then passes the adapter's own list as the playlist. The
                // row's current position is read at tap time, as rows below a removed one are not
                // rebound.
                PlayerManager.getInstance().playMusic(musics.get(holder.getAdapterPosition()));
                // The adapter's own list object is handed over as the playlist, after the tapped
                // track has been started.
                PlayerManager.getInstance().setPlaylist(musics);
            }
        });

        ((MusicViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // The listener gets both the track and its current position.
                    int at = holder.getAdapterPosition();
                    longClickListener.onItemLongClick(musics.get(at), at);
                }
                // A long click handed to the listener is consumed, so releasing the press does not
                // also play the track; without a listener it stays unconsumed.
                return longClickListener != null;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_music_list_item, parent, false));
    }

    /**
     * Long-click callback. The position is the holder's adapter position at the moment of the
     * press, so it matches the list index once earlier removals have been notified.
     */
    public interface OnMusicLongClickListener {
        void onItemLongClick(CDMusicInfo musicInfo, int position);
    }
}
