/*
 * Binds an album's track list to numbered rows that show name and artist, with an icon on the row
 * whose music id matches the one passed to setCurrentMusicId. A tap hands the album and the row
 * position to PlayerManager and then reports playing through PlayStateListener.
 */
package com.ixnenex.modules.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.modules.player.manager.PlayerManager;

/**
 * The tracks of an album on its detail page. The playing track is marked, and a tap plays the
 * album from that track.
 */
public class AlbumSongAdapter extends RecyclerView.Adapter<AlbumSongAdapter.SongHolder> {

    /**
     * Called with true after each tap has started playback; this adapter never passes false.
     */
    public interface PlayStateListener {
        void onPlayingChanged(boolean isPlaying);
    }

    private Context context;
    private CDAlbumInfo album;
    private PlayStateListener listener;
    private String currentMusicId;

    public AlbumSongAdapter(Context context, CDAlbumInfo album, PlayStateListener listener) {
        this.context = context;
        this.album = album;
        this.listener = listener;
    }

    /**
     * Rebinds every row so the old icon is hidden and the new one is shown; null, or an id that is
     * not in the album, leaves no icon visible.
     */
    public void setCurrentMusicId(String musicId) {
        currentMusicId = musicId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An album whose track list is null shows no rows.
        return album.getMusics() != null ? album.getMusics().size() : 0;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.layout_album_song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, final int position) {
        CDMusicInfo music = album.getMusics().get(position);
        // Numbering is 1-based: position 0 shows 1.
        holder.indexText.setText(String.valueOf(position + 1));
        holder.nameText.setText(music.getName());
        holder.artistText.setText(music.getArtist());
        // INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift.
        // equals is called on the track's id, so a null currentMusicId matches no row.
        holder.playingIcon.setVisibility(music.getMusicId().equals(currentMusicId) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().playAlbumAt(album, position);
                listener.onPlayingChanged(true);
            }
        });
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        TextView nameText;
        TextView artistText;
        ImageView playingIcon;

        SongHolder(View view) {
            super(view);
            indexText = (TextView) view.findViewById(R.id.song_index);
            nameText = (TextView) view.findViewById(R.id.song_name);
            artistText = (TextView) view.findViewById(R.id.songer_name);
            playingIcon = (ImageView) view.findViewById(R.id.playing_icon);
        }
    }
}
