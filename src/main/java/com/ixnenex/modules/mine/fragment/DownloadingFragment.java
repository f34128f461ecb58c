/*
 * Shows the SDK's unfinished downloads in a RecyclerView and lets the user start, stop or delete
 * them. The adapter's list comes from IxnenexHifi.getUnDownloadCompletedMusics. At bind time, each
 * item's status is replaced by its TaskStateCache entry when one exists, so the cache is the live
 * source of progress. A Handler loop on message 100 repaints every row once a second, and a row
 * that binds as Completed posts message 101 to drop itself from the list. The loop starts when a
 * non-empty list is loaded or the list comes to rest, and stops on pause, on scrolling or when the
 * list empties.
 */
package com.ixnenex.modules.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.common.decoration.LineItemDecoration;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.home.TaskStateCache;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

/**
 * Lists downloads that are not finished, under a header row for start-all/pause-all and delete
 * mode. While items are in progress, the whole list is repainted once a second.
 */
public class DownloadingFragment extends LazyFragment {
    /**
     * Set in onCreateViewLazy. The handler reaches the adapter through this view rather than
     * through the adapter field.
     */
    private EmptyRecyclerView listView;
    /**
     * The same object as listView's adapter; it is null until onCreateViewLazy runs, which
     * refreshAdapter checks for.
     */
    private DownloadAdapter adapter;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    // 100: periodic progress refresh, 101: remove a finished download from the list
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that created the fragment,
        // so both messages run on that thread, one at a time, in the order they were queued.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 posts itself again with a 1000 ms delay, giving one repaint per second
            // until stopRefresh removes it.
            if (msg.what == 100) {
                listView.getAdapter().notifyDataSetChanged();
                this.sendEmptyMessageDelayed(100, 1000);
            } else if (msg.what == 101) {
                // The key matches the one put into the bundle by the Completed branch of
                // onBindViewHolder.
                String musicId = msg.getData().getString("musicId");
                DownloadAdapter adapter = (DownloadAdapter) listView.getAdapter();
                // Several binds of the same completed row can each post a 101; removeMusic ignores
                // an id that is no longer listed, so the extra messages change nothing in the
                // list.
                adapter.removeMusic(musicId);
                TaskStateCache.remove(musicId);
                // getItemCount reaches 0 once the last download is gone, because the header is
                // only counted while items remain; then there is nothing left to repaint.
                if (adapter.getItemCount()==0) {
                    stopRefresh();
                }
            }
        }
    };

    private void stopRefresh() {
        // Drops every pending 100. That ends the loop, since a repaint only posts the next one
        // when a message is delivered.
        handler.removeMessages(100);
    }

    private void startRefresh() {
        // One loop at a time: a pending 100 is dropped before the next one is sent.
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);
    }

    /**
     * Toggled by the header's manage icon and cleared by exitDeleteMode. While it is on, every
     * download row shows its delete icon and a tap deletes the download instead of starting or
     * stopping it.
     */
    private boolean deleteMode = false;

    /**
     * May return null or an empty list. The repaint loop only starts when there is at least one
     * item.
     */
    private ArrayList<CDDownloadInfo> loadUnfinishedMusics() {
        ArrayList<CDDownloadInfo> downloads = IxnenexHifi.getInstance().getUnDownloadCompletedMusics();
        if (downloads != null && downloads.size() > 0) {
            startRefresh();
        }
        return downloads;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        Log.d("dbg", "onCreateViewLazy");
        setContentView(R.layout.fragment_down_complete);
        listView = (EmptyRecyclerView) findViewById(R.id.music_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = findViewById(R.id.fragment_empty_view);
        listView.setEmptyView(emptyView);
        // loadUnfinishedMusics may post the first repaint here. That message is handled only after
        // this method returns on the same thread, and by then setAdapter below has run, so
        // listView.getAdapter() is not null in the handler.
        adapter = new DownloadAdapter(getContext(), loadUnfinishedMusics());
        listView.setAdapter(adapter);
        listView.addItemDecoration(new LineItemDecoration());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Repaints pause while the list scrolls and resume once it comes to rest, so
                // notifyDataSetChanged does not disturb a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startRefresh();
                } else {
                    stopRefresh();
                }
            }
        });
        listView.setItemAnimator(new DownloadItemAnimator());
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("dbg", "onPauseLazy");
        // Without this, message 100 would keep repainting the list while the page is not resumed.
        stopRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("dbg", "onDestroyViewLazy");
        // Clears the whole TaskStateCache, not only the entries for this list.
        TaskStateCache.clear();
    }

    /**
     * Returns true only when delete mode was on and has now been turned off. Otherwise nothing
     * changes.
     */
    public boolean exitDeleteMode() {
        Log.d("dbg", "DownLoadINGFragment onBackPressed");
        boolean consumed = false;
        // The rebind hides every delete icon. The toast text is the same one the manage icon shows
        // when it leaves delete mode.
        if (deleteMode) {
            Toast.makeText(getContext(), "退出删除状态", Toast.LENGTH_SHORT).show();
            deleteMode = false;
            adapter.notifyDataSetChanged();
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("dbg", "onResumeLazy");
        // onPauseLazy stopped the repaint loop; reloading starts it again when items remain.
        refreshAdapter();
    }

    /**
     * Does nothing until onCreateViewLazy has built the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    /**
     * Rows are reused, so each bind has to set the views it relies on. The Downloading branch
     * shows the progress row and hides the status label, and showStatus does the reverse.
     */
    private class DownloadItemViewHolder extends RecyclerView.ViewHolder {
        ImageView hdImage;
        TextView songName;
        View rootView;
        SeekBar progressBar;
        TextView speedText;
        TextView progressText;
        TextView statusText;
        LinearLayout progressContainer;
        ImageView deleteIcon;
        String musicId;

        public DownloadItemViewHolder(View view) {
            super(view);
            rootView = view;
            songName = (TextView) view.findViewById(R.id.song_name);
            progressBar = (SeekBar) view.findViewById(R.id.download_seekbar);
            // The seek bar only displays progress; disabling it keeps touches from moving it.
            progressBar.setClickable(false);
            progressBar.setFocusable(false);
            progressBar.setFocusableInTouchMode(false);
            progressBar.setEnabled(false);
            speedText = (TextView) view.findViewById(R.id.down_speed);
            progressText = (TextView) view.findViewById(R.id.down_progress);
            statusText = (TextView) view.findViewById(R.id.down_load_status_text_view);
            progressContainer = (LinearLayout) view.findViewById(R.id.seek_bar_container);
            hdImage = (ImageView) view.findViewById(R.id.hd_image_view);
            deleteIcon = (ImageView) view.findViewById(R.id.delete_icon_view);
        }

        /**
         * Error, wait, stop and unknown states swap the progress row for a text label.
         */
        public void showStatus(int resId) {
            progressContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(resId));
        }
    }

    /**
     * Holds the views of the single header row: the left control area starts or pauses all
     * downloads, and the manage icon toggles delete mode.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView playImage;
        TextView playText;
        ImageView manageIcon;
        RelativeLayout leftControlLayout;

        public HeaderViewHolder(View view) {
            super(view);
            playImage = (ImageView) view.findViewById(R.id.play_image_view);
            playText = (TextView) view.findViewById(R.id.play_text_view);
            manageIcon = (ImageView) view.findViewById(R.id.manage_icon_view);
            leftControlLayout = (RelativeLayout) view.findViewById(R.id.left_control_layout);
        }
    }

    /**
     * Position 0 is the header row; download i sits at position i + 1.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * Replaced as a whole by refreshData and shortened in place by removeMusic. getItemCount
         * treats null the same as empty.
         */
        ArrayList<CDDownloadInfo> musics;

        public DownloadAdapter(Context context, ArrayList<CDDownloadInfo> downloads) {
            this.inflater = LayoutInflater.from(context);
            this.musics = downloads;
        }

        /**
         * Returns false as soon as any item is downloading, waiting or completed, and true
         * otherwise, including for an empty list. For example, [Stop, Error] gives true and [Stop,
         * Wait] gives false.
         */
        private boolean isAllStopped() {
            boolean stopped = false;
            for (int i = 0; i < musics.size(); i++) {
                CDDownloadInfo item = musics.get(i);
                if (item.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading
                        || item.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Wait
                        || item.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Completed) {
                    return stopped;
                }
            }
            if (!stopped) {
                stopped = true;
            }
            return stopped;
        }

        /**
         * Replaces the whole list. loadUnfinishedMusics may also restart the repaint loop.
         */
        public void refreshData() {
            musics = loadUnfinishedMusics();
            notifyDataSetChanged();
        }

        /**
         * Sets Stop on both the item and its cached state, because binding copies the cached
         * status over the item's own.
         */
        public void stopDownloadTask(CDDownloadInfo item, TaskStateCache.TaskState taskState) {
            // Nothing is rebound here; the row shows Stop at the next rebind, which comes from
            // stopAll, the repaint loop or the list coming to rest.
            IxnenexHifi.getInstance().stopDownload(item.getMusicId());
            item.setStatus(CDDownloadInfo.DownloadStatus.DownloadStatus_Stop);
            if (taskState != null) {
                taskState.status = CDDownloadInfo.DownloadStatus.DownloadStatus_Stop.getValue();
                // stopRequested makes a bind show Stop even while the cached status still reads
                // Downloading, because both the progress branch and the Stop branch check it.
                taskState.stopRequested = true;
            }
        }

        /**
         * Removes only the first item with that id; an unknown id changes nothing.
         */
        public void removeMusic(String musicId) {
            // Removing inside the loop is fine, because the loop breaks right after the removal.
            for (int i = 0; i < musics.size(); i++) {
                if (TextUtils.equals(musics.get(i).getMusicId(), musicId)) {
                    musics.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Stops every listed item whatever its state, including ones already stopped or in error,
         * then rebinds so the header is recomputed.
         */
        public void stopAll() {
            for (int i = 0; i < musics.size(); i++) {
                CDDownloadInfo item = musics.get(i);
                stopDownloadTask(item, TaskStateCache.get(item.getMusicId()));
            }
            notifyDataSetChanged();
        }

        /**
         * The item's own status is left as it is. When a cached state exists, binding picks up
         * Downloading from it.
         */
        public void startDownloadTask(CDDownloadInfo item, TaskStateCache.TaskState taskState) {
            // Like stopDownloadTask, this does not rebind; the row changes at the next repaint.
            IxnenexHifi.getInstance().startDownload(item.getMusicId());
            if (taskState != null) {
                taskState.status = CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading.getValue();
                // Clearing stopRequested lets the Downloading branch of the bind draw progress
                // again.
                taskState.stopRequested = false;
            }
        }

        /**
         * Starts every listed item and then rebinds. Items with no cache entry keep their own
         * status, and so their old label, until that status changes.
         */
        public void startAll() {
            for (int i = 0; i < musics.size(); i++) {
                CDDownloadInfo item = musics.get(i);
                startDownloadTask(item, TaskStateCache.get(item.getMusicId()));
            }
            notifyDataSetChanged();
        }

        /**
         * The header is counted only when there are downloads: 3 downloads give 4 rows. Null or
         * empty gives 0, so no header is shown either.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (musics != null && musics.size() > 0) {
                count = musics.size() + 1;
            }
            return count;
        }


        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 is a download row; onCreateViewHolder and
            // onBindViewHolder branch on these same two values.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only produces 0 and 1, so this null is never returned.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View headView = inflater.inflate(R.layout.layout_music_list_head_item, parent, false);
                holder = new HeaderViewHolder(headView);
            } else if (viewType == 1) {
                View itemView = inflater.inflate(R.layout.layout_down_item, parent, false);
                holder = new DownloadItemViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder.getItemViewType() == 1) {
                // Shifts by one for the header row: position 2 reads musics.get(1).
                CDDownloadInfo info = musics.get(position - 1);
                // A cached task state, when present, overrides the status stored in the item.
                TaskStateCache.TaskState taskState = TaskStateCache.get(info.getMusicId());
                if (taskState != null) {
                    // The cached int is turned back into the enum and written into the item
                    // itself, so the item keeps this status even after the cache entry is removed.
                    info.setStatus(CDDownloadInfo.DownloadStatus.getInstance(taskState.status));
                }
                DownloadItemViewHolder holder = (DownloadItemViewHolder) viewHolder;
                if (deleteMode) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteIcon.setVisibility(View.GONE);
                }
                holder.songName.setText(info.getName());
                holder.musicId = info.getMusicId();
                ImageLoader.getInstance().displayImage(info.getPlayTechnology(), holder.hdImage, ImageOptions.getInstance().getHdOptions());
                Log.d("dbg","onBindViewHolder status = "+info.getStatus()+" name = "+info.getName()+" musicId = "+info.getMusicId());
                // A Downloading entry with stopRequested set skips this branch and reaches the
                // Stop label below, which also checks stopRequested.
                if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading && taskState != null && !taskState.stopRequested) {
                    // Shows the cached speed, the sizes joined as downloaded/total (for example, 3
                    // and 10 read "3/10"), and the bar position from the cached progress.
                    holder.statusText.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.speedText.setText(taskState.speed);
                    holder.progressText.setText(taskState.downloadedSize + "/" + taskState.totalSize);
                    holder.progressBar.setProgress(taskState.progress);
                } else if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Completed) {
                    // The removal is posted instead of done here, because RecyclerView does not
                    // allow changing the data and calling notifyDataSetChanged while it is
                    // binding.
                    Message message = Message.obtain();
                    message.what = 101;
                    Bundle bundle = new Bundle();
                    bundle.putString("musicId", info.getMusicId());
                    message.setData(bundle);
                    // The row is not redrawn in this branch and keeps whatever it last showed
                    // until message 101 removes it.
                    handler.sendMessage(message);
                } else if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Error) {
                    holder.showStatus(R.string.down_status_2);
                } else if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Wait
                        || (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading && taskState == null)) {
                    // A download with no progress reported yet shows as waiting, so a reused row
                    // does not keep the previous item's progress or label.
                    holder.showStatus(R.string.down_status_3);
                } else if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Stop
                        || (taskState != null && taskState.stopRequested)) {
                    holder.showStatus(R.string.down_status_4);
                } else if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Unknown) {
                    // A status that none of these branches matches leaves the row's labels as its
                    // previous bind drew them.
                    holder.showStatus(R.string.down_status_5);
                }
                // The listener captures info, taskState and position from this bind. A cache entry
                // added later is not seen until the row is bound again.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("dbg", "isDeleteState = " + deleteMode);
                        // In delete mode a tap deletes the download and drops the row. Otherwise
                        // it toggles between stop and start.
                        if (deleteMode) {
                            // The SDK delete runs first; removeMusic then drops the row and
                            // rebinds the list, so the header count goes down by one.
                            IxnenexHifi.getInstance().deleteDownload(info.getMusicId());
                            removeMusic(info.getMusicId());
                        } else {
                            // This test matches the progress branch of the bind, so a tap stops
                            // exactly the rows that show progress and starts all the others,
                            // including rows in error, waiting or stopped.
                            if (info.getStatus() == CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading
                                    && taskState != null && !taskState.stopRequested) {
                                Log.d("dbg", "停止下载 position = " + position + " name = " + info.getName());
                                stopDownloadTask(info, taskState);
                            } else {
                                Log.d("dbg", "开始下载 position = " + position + " name = " + info.getName());
                                startDownloadTask(info, taskState);
                            }
                        }
                    }
                });
            } else if (viewHolder.getItemViewType() == 0) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                // allStopped true means no item is downloading, waiting or completed, so the
                // header offers "start all"; false offers "pause all". The count shows
                // musics.size(), header excluded.
                allStopped = isAllStopped();
                if (allStopped) {
                    holder.playText.setText("全部开始(" + musics.size() + ")");
                    holder.playImage.setImageResource(R.drawable.bofangba);
                } else {
                    holder.playText.setText("全部暂停(" + musics.size() + ")");
                    holder.playImage.setImageResource(R.drawable.tingzhiba);
                }
                holder.manageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteMode) {
                            Toast.makeText(getContext(), "退出删除状态", Toast.LENGTH_SHORT).show();
                            deleteMode = false;
                        } else {
                            Toast.makeText(getContext(), "删除状态", Toast.LENGTH_SHORT).show();
                            deleteMode = true;
                        }
                        // Rebinding every row shows or hides the delete icons.
                        notifyDataSetChanged();
                    }
                });

                holder.leftControlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header text updates at once. startAll/stopAll then rebind
                        // everything, which recomputes allStopped from the item statuses.
                        if (allStopped) {
                            allStopped = false;
                            holder.playText.setText("全部暂停(" + musics.size() + ")");
                            holder.playImage.setImageResource(R.drawable.tingzhiba);
                            startAll();
                        } else {
                            allStopped = true;
                            holder.playText.setText("全部开始(" + musics.size() + ")");
                            holder.playImage.setImageResource(R.drawable.bofangba);
                            stopAll();
                        }
                    }
                });
            }

        }
    }

    /**
     * Written by each header bind from isAllStopped and flipped by a tap on the header; only the
     * header's left control reads it, to choose between start-all and pause-all.
     */
    private boolean allStopped = false;
}
