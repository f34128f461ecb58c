/*
 * Shows a song list in a RecyclerView, one row per CDMusicInfo, with the selected song highlighted
 * and like, download and play actions on each row. setSelectedMusicId and setMusicList replace the
 * state and redraw every row. Each bind reads the row's song from musicList and asks the
 * IxnenexHifi SDK for its favourite and download state. Clicks go back to the SDK or to
 * PlayerManager, and local songs hide the like and download buttons.
 */
package com.ixnenex.modules.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.util.MusicAvailabilityHelper;

import java.util.ArrayList;

public class PlayerListAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<CDMusicInfo> musicList;

    /**
     * Id of the row to highlight; null or empty highlights nothing, and matching ignores case.
     */
    private String selectedMusicId;

    public PlayerListAdapter(Context context, ArrayList<CDMusicInfo> list) {
        this.context = context;
        musicList = list;
    }

    public void setSelectedMusicId(String selectedMusicId) {
        this.selectedMusicId = selectedMusicId;
        // notifyDataSetChanged rebinds every row, so both the old and the new highlighted rows
        // update.
        notifyDataSetChanged();
    }

    public void setMusicList(ArrayList<CDMusicInfo> musicList){
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return (musicList != null) ? musicList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // For example, with selectedMusicId "ab12", a row whose id is "AB12" is highlighted.
        boolean isSelected = !TextUtils.isEmpty(selectedMusicId) && musicList.get(position).getMusicId().equalsIgnoreCase(selectedMusicId);

        // Both branches set colours because holders are recycled; without the else, a reused row
        // would keep the highlight colour.
        if(isSelected) {
            ((ViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.player_list_select_color));
            ((ViewHolder) holder).artistView.setTextColor(context.getResources().getColor(R.color.player_list_select_color));
        } else {
            ((ViewHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.white));
            ((ViewHolder) holder).artistView.setTextColor(context.getResources().getColor(R.color.player_list_artist_color));
        }
        ((ViewHolder) holder).nameView.setText(musicList.get(position).getName());
        ((ViewHolder) holder).artistView.setText(musicList.get(position).getArtist());
        CDMusicInfo music = musicList.get(position);
        // The like icon shows the SDK's favourite state at bind time.
        boolean isInMyLove = IxnenexHifi.getInstance().isInMyLove(music.getMusicId());
        if(music != null) {
            updateLikeIcon(isInMyLove, ((ViewHolder) holder).likeButton);
        }

        ((ViewHolder) holder).likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(music != null) {
                    // Favourite state is checked again at click time, so a click toggles from the
                    // current state rather than the one seen at bind; the icon changes only after
                    // the SDK reports success, and a failure shows a toast instead.
                    if (IxnenexHifi.getInstance().isInMyLove(music.getMusicId())) {
                        IxnenexHifi.getInstance().removeFromMyLove(music.getMusicId(), new IxnenexHifi.SDKLoveListener() {
                            @Override
                            public void onRemoveLove(SDKResult sdkResult) {
                                super.onRemoveLove(sdkResult);
                                if (sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                    // v is the clicked like button, so the cast to ImageView
                                    // holds.
                                    updateLikeIcon(false, (ImageView) v);
                                } else {
                                    Toast.makeText(context, "移除收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        IxnenexHifi.getInstance().addToMyLove(music.getMusicId(), new IxnenexHifi.SDKLoveListener() {
                            @Override
                            public void onAddLove(SDKResult sdkResult) {
                                super.onAddLove(sdkResult);
                                if (sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                    updateLikeIcon(true, (ImageView) v);
                                } else {
                                    Toast.makeText(context, "添加收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Songs that are downloaded or local show the downloaded icon.
        int downloadIcon = MusicAvailabilityHelper.isDownloadedOrLocal(music) ? R.drawable.downloaded : R.drawable.download;
        ((ViewHolder) holder).downloadButton.setImageResource(downloadIcon);
        ((ViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDownloadedOrLocal= MusicAvailabilityHelper.isDownloadedOrLocal(music);
                // Availability is checked again on click; only a song that is not yet available
                // starts a download, and its icon switches to downloaded at once without waiting
                // for the download to finish.
                if(!isDownloadedOrLocal) {
                    IxnenexHifi.getInstance().startDownload(music.getMusicId());
                    Toast.makeText(context,context.getResources().getString(R.string.download_start_tips),Toast.LENGTH_SHORT).show();
                    ((ImageView) v).setImageResource(R.drawable.downloaded);
                }
            }
        });

        ((ViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song is read from the current list at the position this holder was bound to.
                PlayerManager.getInstance().playTrack(musicList.get(position));
            }
        });

        ((ViewHolder) holder).downloadButton.setVisibility(musicList.get(position).isLocal() ? View.GONE : View.VISIBLE);
        ((ViewHolder) holder).likeButton.setVisibility(musicList.get(position).isLocal() ? View.GONE : View.VISIBLE);
        // getPlayTechnology supplies the image URI for the quality badge, which Universal Image
        // Loader loads with the HD display options.
        ImageLoader.getInstance().displayImage(musicList.get(position).getPlayTechnology(),((ViewHolder) holder).hdIcon, ImageOptions.getInstance().getHdOptions());
    }

    /**
     * Sets the liked drawable when the song is a favourite and the like drawable otherwise.
     */
    private void updateLikeIcon(boolean isInList, ImageView view) {
        if(isInList){
            view.setImageResource(R.drawable.liked);
        } else {
            view.setImageResource(R.drawable.like);
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so that binding needs no
     * repeated findViewById calls.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public TextView artistView;
        public ImageView likeButton;
        public ImageView downloadButton;
        public LinearLayout container;
        public ImageView hdIcon;

        public ViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.player_list_music_name);
            artistView = (TextView) view.findViewById(R.id.player_list_artist_name);
            likeButton = (ImageView) view.findViewById(R.id.player_list_like_btn);
            downloadButton = (ImageView) view.findViewById(R.id.player_list_download_btn);
            container = (LinearLayout) view.findViewById(R.id.player_list_item_container);
            hdIcon = (ImageView) view.findViewById(R.id.hd_icon_view);
        }
    }

}
