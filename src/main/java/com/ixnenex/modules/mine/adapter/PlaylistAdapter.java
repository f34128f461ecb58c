/*
 * Lists Playlist entries with cover, name and track count, reusing PlaylistHolder for the row
 * views. A tapped playlist is reported to an OnPlaylistClickListener; the adapter itself does no
 * navigation.
 */
package com.ixnenex.modules.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.mine.playlist.PlaylistHolder;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter
{
    private Context context;

    private ArrayList<Playlist> playlists;

    private OnPlaylistClickListener listener;

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists, OnPlaylistClickListener listener)
    {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows.
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ImageLoader.getInstance().displayImage(playlists.get(position).getCover(), ((PlaylistHolder) holder).coverView, ImageOptions.getInstance().getAlbumSmallOptions());
        ((PlaylistHolder) holder).nameView.setText(playlists.get(position).getName());
        ((PlaylistHolder) holder).countView.setText(String.valueOf(playlists.get(position).getCount()) + "首");

        ((PlaylistHolder) holder).containerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a null listener, taps do nothing. The playlist handed over is looked up by
                // the position captured when the row was bound.
                if (listener != null)
                {
                    listener.onItemClick(playlists.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new PlaylistHolder(LayoutInflater.from(context).inflate(R.layout.layout_gedan_item, parent, false));
    }

    /**
     * Receives the Playlist object of the tapped row.
     */
    public interface OnPlaylistClickListener
    {
        void onItemClick(Playlist playlist);
    }
}
