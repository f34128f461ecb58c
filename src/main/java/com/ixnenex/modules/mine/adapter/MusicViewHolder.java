/*
 * Holds the five views of one layout_music_list_item row, found once when the row is created.
 * MusicListAdapter and MusicListLongClickAdapter bind through these fields without searching the
 * layout again.
 */
package com.ixnenex.modules.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenex.R;

class MusicViewHolder extends RecyclerView.ViewHolder
{
    public ImageView coverImage;

    public TextView nameText;

    public TextView artistText;

    /**
     * Mark whose visibility each adapter sets per row.
     */
    public ImageView checkImage;

    public LinearLayout container;

    public MusicViewHolder(View itemView)
    {
        super(itemView);

        // The casts require these ids to be these widget types in the inflated layout.
        coverImage = (ImageView) itemView.findViewById(R.id.music_item_cover_iv);
        nameText = (TextView) itemView.findViewById(R.id.music_item_name_tv);
        artistText = (TextView) itemView.findViewById(R.id.music_item_artist_tv);
        checkImage = (ImageView) itemView.findViewById(R.id.music_item_duigou_iv);
        container = (LinearLayout) itemView.findViewById(R.id.music_item_container_ll);
    }
}
