/*
 * Lists completed downloads in a lazily created fragment, with a header row above the songs. The
 * inner adapter reads the list from the SDK singleton when it is built and on refresh. The
 * fragment-level deleteMode flag is shared by the header, every song row and onBackPressed. It
 * decides what a row tap does: in delete mode the tap deletes the download and drops the row,
 * otherwise it plays the whole list starting at that song. The header toggles delete mode and
 * starts random playback of all downloads, and onBackPressed leaves delete mode before the back
 * press goes any further.
 */
package com.ixnenex.modules.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

public class DownloadCompleteFragment extends LazyFragment {

    private EmptyRecyclerView recyclerView;
    private DownloadAdapter adapter;

    /**
     * A single options object reused for every row's quality badge; it caches images in memory and
     * on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Every change is followed by notifyDataSetChanged so that all row icons are rebound to match.
     */
    private boolean deleteMode = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        Log.d("lzy","DownLoadCompleteFragment onCreateViewLazy");
        setContentView(R.layout.fragment_down_complete);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.music_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final View emptyView = findViewById(R.id.fragment_empty_view);
        recyclerView.setEmptyView(emptyView);
        // The adapter loads its data in its constructor, so the list is read when the view is
        // created and after that only on refresh.
        adapter = new DownloadAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LineItemDecoration());

        // The scroll listener only logs the scroll state and offsets.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("lzy","onScrollStateChanged newState = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("lzy","onScrolled dx = " + dx + " dy = " + dy);
            }
        });
    }

    // Leaves delete mode if active; returns true when the back press was consumed
    public boolean onBackPressed() {
        Log.d("lzy","DownLoadCompleteFragment onBackPressed");
        // Returning false leaves the back press to the caller; this fragment does not close
        // itself.
        if (deleteMode) {
            Toast.makeText(getContext(),"退出删除状态", Toast.LENGTH_SHORT).show();
            deleteMode = false;
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }


    /**
     * Does nothing before onCreateViewLazy has built the adapter, so a refresh requested earlier
     * is dropped rather than queued.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    /**
     * Positions are offset by one: position 0 is the header, and position p shows downloads[p -
     * 1].
     */
    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        /**
         * Kept as returned by the SDK. reload replaces the reference, while removeMusic edits the
         * list in place.
         */
        ArrayList<CDDownloadInfo> downloads;


        public DownloadAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            downloads = IxnenexHifi.getInstance().getDownloadCompletedMusics();

        }

        public void reload() {
            downloads = IxnenexHifi.getInstance().getDownloadCompletedMusics();
            notifyDataSetChanged();
        }

        /**
         * Removes the first matching row and then breaks, so the loop never reads past the
         * shortened list.
         */
        public void removeMusic(String musicId) {
            int size = downloads.size();
            for (int i = 0; i < size; i++) {
                if (downloads.get(i).getMusicId() == musicId) {
                    downloads.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }


        // One extra row for the header at position 0
        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, which also hides the header. For example, 3
            // downloads give 4 rows.
            return (downloads != null && downloads.size() > 0) ? downloads.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 a song row, and onCreateViewHolder and
            // onBindViewHolder branch on these same values.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View itemView = inflater.inflate(R.layout.layout_music_list_head_item, parent, false);
                holder = new HeaderHolder(itemView);
            } else if (viewType == 1) {
                View itemView = inflater.inflate(R.layout.layout_down_complete_item, parent, false);
                holder = new MusicItemHolder(itemView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder.getItemViewType() == 1) {
                MusicItemHolder itemHolder = (MusicItemHolder) holder;

                // One is subtracted to skip the header, so position 1 binds downloads[0].
                final CDDownloadInfo download = downloads.get(position - 1);
                // The icon depends on the shared flag, which is why toggling the mode rebinds
                // every row.
                if (deleteMode) {
                    itemHolder.deleteIcon.setImageResource(R.drawable.dele);
                } else {
                    itemHolder.deleteIcon.setImageResource(R.drawable.gengduo_xiangxia);
                }

                itemHolder.songName.setText(download.getName());
                itemHolder.artistName.setText(download.getArtist());

                // The play-technology string is used as the image URI for the quality badge.
                ImageLoader.getInstance().displayImage(download.getPlayTechnology(), itemHolder.hdIcon, imageOptions);

                itemHolder.albumName.setText(download.getAlbumName());

                // Each bind replaces the click listener, which captures this row's download and
                // its position at bind time.
                itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (deleteMode) {
                            // The SDK deletion runs first, then removeMusic drops the row from the
                            // local list instead of reloading from the SDK.
                            IxnenexHifi.getInstance().deleteDownload(download.getMusicId());
                            removeMusic(download.getMusicId());
                        } else {
                            // Builds a fresh CDMusicInfo list from every download, which relies on
                            // CDDownloadInfo being a CDMusicInfo, and starts playback at the
                            // tapped song. position minus one maps the row back to its list index.
                            ArrayList<CDMusicInfo> musicInfos = new ArrayList<CDMusicInfo>();
                            for (CDDownloadInfo item : DownloadAdapter.this.downloads) {
                                musicInfos.add(item);
                            }

                            PlayerManager.getInstance().setPlaylist(musicInfos);
                            PlayerManager.getInstance().playMusic(musicInfos.get(position - 1));
                        }

                    }
                });

            } else if (holder.getItemViewType() == 0) {
                HeaderHolder headerHolder = (HeaderHolder) holder;

                // The header label is set from resources on every bind.
                headerHolder.playText.setText(getContext().getResources().getString(R.string.play_all_random));
                // Toggling flips the shared flag, shows a toast, and redraws all rows so their
                // icons follow the new mode.
                headerHolder.manageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteMode) {
                            Toast.makeText(getContext(),"退出删除状态",Toast.LENGTH_SHORT).show();
                            deleteMode = false;
                        } else {
                            Toast.makeText(getContext(),"删除状态",Toast.LENGTH_SHORT).show();
                            deleteMode = true;
                        }

                        DownloadAdapter.this.notifyDataSetChanged();

                    }
                });

                headerHolder.controlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The whole download list becomes the player's playlist, and random mode
                        // is set before playRandom.
                        ArrayList<CDMusicInfo> musicInfos = new ArrayList<CDMusicInfo>();
                        for (CDDownloadInfo item : DownloadAdapter.this.downloads) {
                            musicInfos.add(item);
                        }

                        PlayerManager.getInstance().setPlaylist(musicInfos);
                        PlayerManager.getInstance().setPlayMode(PlayerManager.PlayMode.MusicPlayerMode_Random);
                        PlayerManager.getInstance().playRandom();

                    }
                });

            }
        }
    }

    /**
     * Views of the header row, looked up once per inflated header.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView playIcon;
        TextView playText;
        ImageView manageIcon;

        RelativeLayout controlLayout;

        public HeaderHolder(View itemView) {
            super(itemView);

            playIcon = (ImageView) itemView.findViewById(R.id.play_image_view);
            playText = (TextView)itemView.findViewById(R.id.play_text_view);
            manageIcon = (ImageView) itemView.findViewById(R.id.manage_icon_view);
            controlLayout = (RelativeLayout) itemView.findViewById(R.id.left_control_layout);
        }
    }

    /**
     * rootView is the whole row, so a tap anywhere on it goes to the row's click listener.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView songName;
        TextView artistName;
        ImageView hdIcon;
        TextView albumName;
        ImageView deleteIcon;

        public MusicItemHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            songName = (TextView) itemView.findViewById(R.id.song_name);
            artistName = (TextView) itemView.findViewById(R.id.songer_name);
            hdIcon = (ImageView) itemView.findViewById(R.id.hd_image_view);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon_view);

        }
    }
}
