/*
 * Row holder for a playlist list. It looks up the cover, name, count and container views once per
 * inflated row and exposes them as public fields for an adapter to fill.
 */
package com.ixnenex.modules.mine.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenex.R;

public class PlaylistHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public TextView nameView;
    public TextView countView;
    public LinearLayout containerLayout;

    /**
     * Each lookup uses the given row view, so the fields belong to this row only.
     */
    public PlaylistHolder(View view) {
        super(view);
        coverView = (ImageView) view.findViewById(R.id.gedan_cover_iv);
        nameView = (TextView) view.findViewById(R.id.gedan_name_tv);
        countView = (TextView) view.findViewById(R.id.gedan_num_tv);
        containerLayout = (LinearLayout) view.findViewById(R.id.gedan_item_container_ll);
    }
}
