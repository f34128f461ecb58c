/*
 * Backs the profile menu rows: each row shows an icon and title from two parallel lists, and the
 * first four rows also show a count. Download, history and liked counts are read synchronously
 * from the IxnenexHifi singleton in loadCounts. The local count arrives through a LocalMusicLoader
 * callback that triggers a full rebind. refresh re-reads only the synchronous counts. A tap is
 * routed by comparing its row position to MineInfoItem ordinals, and either pushes a fragment onto
 * the hosting CDMainActivity, shows a toast, or opens sharing.
 */
package com.ixnenex.modules.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.storage.StorageConstants;
import com.ixnenex.common.util.ShareHelper;
import com.ixnenex.modules.mine.fragment.DownloadTabFragment;
import com.ixnenex.modules.mine.fragment.LocalMusicFragment;
import com.ixnenex.modules.mine.fragment.MusicListFragment;
import com.ixnenex.modules.mine.playlist.LocalMusic;
import com.ixnenex.modules.mine.playlist.LocalMusicLoader;

import java.util.ArrayList;

public class MineInfoAdapter extends RecyclerView.Adapter
{
    /**
     * Row indices by ordinal: Download=0, History=1, Liked=2, Local=3, Zhuanfa=4. onBindViewHolder
     * compares positions against these ordinals, so the constant order must match the order in
     * which initTitlesAndIcons fills titles and icons.
     */
    public enum MineInfoItem
    {
        MineInfoItemIndex_Download, MineInfoItemIndex_History, MineInfoItemIndex_Liked, MineInfoItemIndex_Local,
        MineInfoItemIndex_Zhuanfa, MineInfoItemIndex_Dingdan, MineInfoItemIndex_Gouwuche, MineInfoItemIndex_Choujiang
    }

    /**
     * Parallel lists indexed by row position, five entries each as built by initTitlesAndIcons;
     * both must hold at least getItemCount() entries.
     */
    private ArrayList<String> titles;
    private ArrayList<Integer> icons;

    /**
     * Sum of completed and not-yet-completed downloads, recomputed from zero on each loadCounts.
     */
    private int downloadCount = 0;

    /**
     * Unlike downloadCount, historyCount and likedCount keep their previous values when the SDK
     * returns null, because loadCounts assigns them only for non-null lists.
     */
    private int historyCount = 0;
    private int likedCount = 0;
    private int localCount = 0;

    /**
     * Kept so the history and liked screens receive the same list whose size was shown. Either may
     * be null if the SDK returned null.
     */
    private ArrayList<CDMusicInfo> historyMusics;
    private ArrayList<CDMusicInfo> likedMusics;

    private BaseFragment fragment;
    private Context context;

    public MineInfoAdapter(BaseFragment fragment)
    {
        this.fragment = fragment;
        // The context is captured once here and used by initTitlesAndIcons and every later
        // resource lookup. The fragment must already be attached so that getContext is non-null
        // when the adapter is built.
        this.context = fragment.getContext();

        // Titles and icons must exist before the first bind, and counts are loaded synchronously,
        // so the first bind already shows them.
        initTitlesAndIcons();
        loadCounts();

        // Until onLoaded runs, the Local row shows 0. A null result leaves localCount unchanged
        // and skips the rebind.
        LocalMusicLoader.getInstance().loadLocalMusic(new LocalMusicLoader.LoadCallback()
        {
            @Override
            public void onLoaded(ArrayList<LocalMusic> musics)
            {
                if (musics != null)
                {
                    localCount = musics.size();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Example: 3 completed and 2 pending downloads give downloadCount 5; if both lists are null,
     * it becomes 0.
     */
    private void loadCounts()
    {
        downloadCount = 0;
        ArrayList<CDDownloadInfo> completedMusics = IxnenexHifi.getInstance().getDownloadCompletedMusics();
        ArrayList<CDDownloadInfo> unCompletedMusics = IxnenexHifi.getInstance().getUnDownloadCompletedMusics();
        if (completedMusics != null)
        {
            downloadCount += completedMusics.size();
        }
        if (unCompletedMusics != null)
        {
            downloadCount += unCompletedMusics.size();
        }

        historyMusics = IxnenexHifi.getInstance().getPlayHistory();
        likedMusics = IxnenexHifi.getInstance().getMyLoveList();

        if (likedMusics != null)
        {
            likedCount = likedMusics.size();
        }

        if (historyMusics != null)
        {
            historyCount = historyMusics.size();
        }
    }

    /**
     * Re-reads the download, history and liked counts and rebinds all rows. localCount is not
     * reloaded here and keeps the value set by the constructor's callback.
     */
    public void refresh()
    {
        loadCounts();
        notifyDataSetChanged();
    }

    /**
     * Index i of titles and icons is drawn at row i, matching MineInfoItem ordinals 0 to 4, so
     * entries must be added in this order.
     */
    protected void initTitlesAndIcons()
    {
        titles = new ArrayList<>();
        titles.add(context.getResources().getString(R.string.mine_info_allmusic));
        titles.add(context.getResources().getString(R.string.mine_info_latest));
        titles.add(context.getResources().getString(R.string.mine_info_liked));
        titles.add(context.getResources().getString(R.string.mine_info_local));
        titles.add(context.getResources().getString(R.string.mine_info_share));

        icons = new ArrayList<>();
        icons.add(R.drawable.downloaded);
        icons.add(R.drawable.zuijin);
        icons.add(R.drawable.liked);
        icons.add(R.drawable.yinyue);
        icons.add(R.drawable.zhuanfa);
    }

    /**
     * Each open method casts the fragment's activity to CDMainActivity, so the adapter only
     * navigates inside that activity. The fragment itself is null-checked first.
     */
    protected void openDownloads()
    {
        if (fragment != null)
        {
            ((CDMainActivity) fragment.getActivity()).pushFragment(new DownloadTabFragment());
        }
    }

    /**
     * Passes historyMusics as read at the last loadCounts or refresh, not a fresh read.
     */
    protected void openHistory()
    {
        if (fragment != null)
        {
            ((CDMainActivity) fragment.getActivity()).pushFragment(MusicListFragment.newInstance(context.getResources().getString(R.string.fragment_title_history), historyMusics));
        }
    }

    protected void openLiked()
    {
        if (fragment != null)
        {
            ((CDMainActivity) fragment.getActivity()).pushFragment(MusicListFragment.newInstance(context.getResources().getString(R.string.fragment_title_liked), likedMusics));
        }
    }

    /**
     * The local screen receives only a title, no track list.
     */
    protected void openLocal()
    {
        if (fragment != null)
        {
            ((CDMainActivity) fragment.getActivity()).pushFragment(LocalMusicFragment.newInstance(context.getResources().getString(R.string.fragment_title_local)));
        }
    }

    /**
     * showOrderPending, showCartPending and showLotteryPending all show the same short toast from
     * R.string.incoming.
     */
    protected void showOrderPending()
    {
        Toast.makeText(context, context.getResources().getString(R.string.incoming), Toast.LENGTH_SHORT).show();
    }

    protected void showCartPending()
    {
        Toast.makeText(context, context.getResources().getString(R.string.incoming), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares a fixed title, text, default URL and logo path through ShareHelper, without attaching
     * a track.
     */
    protected void share()
    {
        ShareHelper.shareWithoutMusic(context, context.getString(R.string.share_title), context.getString(R.string.share_content), AppConfig.DEFAULT_SHARE_URL, StorageConstants.LOGO_PATH);
    }

    protected void showLotteryPending()
    {
        Toast.makeText(context, context.getResources().getString(R.string.incoming), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fixed at five rows, equal to the sizes of titles and icons; any larger value would make
     * icons.get throw during binding.
     */
    @Override
    public int getItemCount()
    {
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ((MineInfoViewHolder) holder).icon.setImageResource(icons.get(position));
        ((MineInfoViewHolder) holder).title.setText(titles.get(position));

        // Positions 0 to 3 show a count, and position 4 (Zhuanfa) hides it. Visibility is set on
        // both branches because a recycled holder keeps the state of whatever row it showed
        // before.
        if (position < MineInfoItem.MineInfoItemIndex_Zhuanfa.ordinal())
        {
            ((MineInfoViewHolder) holder).count.setVisibility(View.VISIBLE);
            if (position == MineInfoItem.MineInfoItemIndex_Download.ordinal())
            {
                ((MineInfoViewHolder) holder).count.setText(String.valueOf(downloadCount));
            }

            if (position == MineInfoItem.MineInfoItemIndex_History.ordinal())
            {
                ((MineInfoViewHolder) holder).count.setText(String.valueOf(historyCount));
            }

            if (position == MineInfoItem.MineInfoItemIndex_Liked.ordinal())
            {
                ((MineInfoViewHolder) holder).count.setText(String.valueOf(likedCount));
            }

            if (position == MineInfoItem.MineInfoItemIndex_Local.ordinal())
            {
                ((MineInfoViewHolder) holder).count.setText(String.valueOf(localCount));
            }
        }
        else
        {
            ((MineInfoViewHolder) holder).count.setVisibility(View.GONE);
        }

        ((MineInfoViewHolder) holder).container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position captured at bind time picks the action; for example, a tap on row 2
                // equals MineInfoItemIndex_Liked.ordinal() and opens the liked list. The checks
                // are independent ifs, but the ordinals are distinct, so at most one matches.
                if (position == MineInfoItem.MineInfoItemIndex_Download.ordinal())
                {
                    openDownloads();
                }

                if (position == MineInfoItem.MineInfoItemIndex_History.ordinal())
                {
                    openHistory();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Liked.ordinal())
                {
                    openLiked();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Local.ordinal())
                {
                    openLocal();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Dingdan.ordinal())
                {
                    showOrderPending();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Gouwuche.ordinal())
                {
                    showCartPending();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Zhuanfa.ordinal())
                {
                    share();
                }

                if (position == MineInfoItem.MineInfoItemIndex_Choujiang.ordinal())
                {
                    showLotteryPending();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MineInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mine_info_item, parent, false));
    }

    /**
     * Looks up the four row views once per inflated row. The casts require these ids to be those
     * widget types in layout_mine_info_item.
     */
    protected class MineInfoViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout container;
        public ImageView icon;
        public TextView title;
        public TextView count;

        public MineInfoViewHolder(View itemView)
        {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.mine_info_container);
            icon = (ImageView) itemView.findViewById(R.id.mine_info_icon);
            title = (TextView) itemView.findViewById(R.id.mine_info_tag);
            count = (TextView) itemView.findViewById(R.id.mine_info_num);
        }
    }
}
