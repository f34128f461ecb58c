/*
 * Lists playlists with cover, name and count, opens a PlaylistDetailFragment on tap, and offers
 * deletion from a long-click menu. Deleting calls IxnenexHifi.deleteMyMusicList with the playlist
 * id and posts a PlaylistsRefreshEvent on EventBus. The adapter's own list is left unchanged.
 * Every handler goes through the host fragment, whose activity must be a CDMainActivity.
 */
package com.ixnenex.modules.mine.adapter;

import de.greenrobot.event.EventBus;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;
import com.ixnenex.modules.mine.fragment.PlaylistDetailFragment;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.mine.playlist.PlaylistHolder;

import java.util.ArrayList;

public class PlaylistManageAdapter extends RecyclerView.Adapter
{
    /**
     * Supplies the context for inflation, dialogs and resources, and the activity used for
     * navigation.
     */
    private BaseFragment fragment;

    /**
     * Held by reference, with a null list shown as zero rows.
     */
    private ArrayList<Playlist> playlists;

    public PlaylistManageAdapter(BaseFragment fragment, ArrayList<Playlist> playlists)
    {
        this.fragment = fragment;
        this.playlists = playlists;
    }

    @Override
    public int getItemCount()
    {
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
                // Passes the playlist's name as the screen title together with the Playlist
                // itself.
                if (fragment != null)
                {
                    ((CDMainActivity) fragment.getActivity()).pushFragment(PlaylistDetailFragment.newInstance(playlists.get(position).getName(), playlists.get(position)));
                }
            }
        });

        ((PlaylistHolder) holder).containerLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                //弹出是否删除对话框
                String[] menuItems = new String[]{"删除歌单"};

                AlertDialog dialog = new AlertDialog.Builder(fragment.getContext())
                        .setItems(menuItems, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The position is the one captured at bind time, so it must still
                                // index the same playlist when the menu item is chosen.
                                IxnenexHifi.getInstance().deleteMyMusicList(playlists.get(position).getId());
                                // Other parts of the app learn of the deletion only through this
                                // event.
                                EventBus.getDefault().post(new PlaylistsRefreshEvent());
                            }
                        }).create();

                // The width override comes after show(), since the dialog's window is set up
                // during show and can reset attributes set earlier.
                dialog.show();

                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // Only the width is replaced, with the common_dialog_width dimension; the other
                // window attributes keep their values.
                layoutParams.width = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_width);
                dialog.getWindow().setAttributes(layoutParams);
                // Returning true consumes the long click, so releasing the press does not also
                // open the playlist.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new PlaylistHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_gedan_item, parent, false));
    }
}
