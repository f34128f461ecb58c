/*
 * Shows a list of LocalMusic tracks with cover, name and an artist line, and plays a tapped track.
 * On a tap, the whole list is converted to CDMusicInfo by MusicInfoConverter, the tapped entry is
 * played through PlayerManager, and the converted list becomes the playlist. The list is held by
 * reference, so changes made by the caller show after a notify call.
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
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.MusicInfoConverter;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter
{
    private Context context;

    private ArrayList<LocalMusic> musicList;

    public MusicListAdapter(Context context, ArrayList<LocalMusic> musics)
    {
        this.context = context;
        this.musicList = musics;
    }

    @Override
    public int getItemCount()
    {
        // A null list is treated as empty, so it yields zero rows.
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cover URI is loaded through Universal Image Loader with the shared small album
        // options.
        ImageLoader.getInstance().displayImage(musicList.get(position).getCover(), ((MusicViewHolder) holder).coverImage, ImageOptions.getInstance().getAlbumSmallOptions());
        ((MusicViewHolder) holder).nameText.setText(musicList.get(position).getName());
        ((MusicViewHolder) holder).checkImage.setVisibility(View.VISIBLE);

        // Artist and album are joined with a middle dot only when both are non-empty. For example,
        // artist A and album B give "A · B", while an empty album gives just "A".
        if (!TextUtils.isEmpty(musicList.get(position).getAlbum())
                && !TextUtils.isEmpty(musicList.get(position).getArtist()))
        {
            ((MusicViewHolder) holder).artistText.setText(musicList.get(position).getArtist() + " · " + musicList.get(position).getAlbum());
        }
        else
        {
            ((MusicViewHolder) holder).artistText.setText(musicList.get(position).getArtist());
        }

        ((MusicViewHolder) holder).container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The conversion runs on every tap. The bind-time position indexes the converted
                // list, so this relies on the converter keeping one entry per track in the same
                // order.
                ArrayList<CDMusicInfo> cdMusicInfoList = MusicInfoConverter.toCDMusicInfoList(musicList);
                PlayerManager.getInstance().playMusic(cdMusicInfoList.get(position));
                PlayerManager.getInstance().setPlaylist(cdMusicInfoList);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_music_list_item, parent, false));
    }
}
