/*
 * Builds the recommend page: six recommend posters, a variable-length list of HD music rows, three
 * radio posters, and buttons that open other screens. onCreateViewLazy looks up every view and
 * wires the buttons, then fetches main info from IxnenexHifi. The returned value is bound at once,
 * and a successful listener result is bound again. bindMainInfo stores the data in mainInfo, which
 * the HD music title click later reads for its menu id. Posters and rows share
 * RecommendItemClickListener, which opens an album page or plays a broadcast.
 */
package com.ixnenex.modules.browse;

import com.shizhefei.fragment.LazyFragment;
import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDMainInfo;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.browse.event.AlbumPlayEvent;
import com.ixnenex.modules.browse.event.RefreshTabEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.widget.PosterLayout;

public class RecommendFragment extends LazyFragment {
    private RelativeLayout allArtistsButton;
    private RelativeLayout allCategoryButton;

    private LinearLayout hdMusicContent;
    private RelativeLayout hdMusicTitle;
    private RelativeLayout radioChannelTitle;

    /**
     * The array sizes must match the poster ids looked up in onCreateViewLazy. bindMainInfo uses these
     * lengths as the minimum item counts.
     */
    private PosterLayout[] recommendPosters = new PosterLayout[6];
    private PosterLayout[] radioPosters = new PosterLayout[3];

    /**
     * Built from the application context in onCreateViewLazy; bindMainInfo uses it to inflate the
     * HD music rows.
     */
    private LayoutInflater inflater;
    /**
     * The last value passed to bindMainInfo, possibly null. The HD music title click reads its
     * menu id from it.
     */
    private CDMainInfo mainInfo;

    /**
     * Album items push AlbumDetailFragment with content id and image URL. Broadcast items play by
     * content id and post AlbumPlayEvent. Any other type is ignored.
     */
    private class RecommendItemClickListener implements View.OnClickListener {
        private CDItemInfo item;
        public RecommendItemClickListener(CDItemInfo item) {
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            if(item.getItemType() == CDItemInfo.CDItemType.ItemType_Album) {
                AlbumDetailFragment  albumFragment = AlbumDetailFragment.newInstance(item.getContentId(), item.getImgUrl());
                ((CDMainActivity)getActivity()).pushFragment(albumFragment);
            } else if(item.getItemType() == CDItemInfo.CDItemType.ItemType_Broadcast) {
                PlayerManager.getInstance().playBroadcast(item.getContentId());
                EventBus.getDefault().post(new AlbumPlayEvent());
            }
        }
    }

    /**
     * Runs for the direct return and again for each successful callback, so every section must
     * cope with being filled twice.
     */
    private void bindMainInfo(CDMainInfo mainInfo) {
        this.mainInfo = mainInfo;
        // Posters are set only when there are at least six recommend items, and only the first six
        // are used. With five items, all six posters keep their earlier image and listener.
        if(null != mainInfo &&
                null != mainInfo.getRecommend() && mainInfo.getRecommend().size() >= recommendPosters.length) {
            for (int i = 0; i < recommendPosters.length; i++) {
                final CDItemInfo infoItem = mainInfo.getRecommend().get(i);
                recommendPosters[i].setPosterImageView(infoItem.getImgUrl());
                recommendPosters[i].setOnClickListener(new RecommendItemClickListener(infoItem));
            }
        }

        // Clearing first keeps a second bind from stacking new rows under the old ones. A null
        // mainInfo or a null HD list leaves the section empty.
        hdMusicContent.removeAllViews();
        if(null != mainInfo && null != mainInfo.getHdMusic()) {
            // Unlike the poster sections, every HD item gets its own row: three items give three
            // rows, and twenty give twenty.
            for (int i = 0; i < mainInfo.getHdMusic().size(); i++) {
                final CDItemInfo infoItem = mainInfo.getHdMusic().get(i);
                View item = inflater.inflate(R.layout.layout_item, hdMusicContent, false);
                hdMusicContent.addView(item);

                TextView songName = (TextView) item.findViewById(R.id.song_name);
                songName.setText(infoItem.getContentTitle());

                TextView songer = (TextView) item.findViewById(R.id.songer_name);
                songer.setText(infoItem.getArtistName());

                ImageView imageView = (ImageView) item.findViewById(R.id.song_pic_view);
                ImageLoader.getInstance().displayImage(infoItem.getImgUrl(), imageView,
                        ImageOptions.getInstance().getAlbumSmallOptions());
                item.setOnClickListener(new RecommendItemClickListener(infoItem));
            }
        }

        // Same rule as the recommend posters: at least three broadcasts are needed, and only the
        // first three fill the radio posters with image, title and click.
        if(null != mainInfo && null != mainInfo.getBroadcast() && mainInfo.getBroadcast().size() >= radioPosters.length) {
            for(int i = 0; i < radioPosters.length; i++) {
                final CDItemInfo infoItem = mainInfo.getBroadcast().get(i);
                radioPosters[i].setPosterImageView(mainInfo.getBroadcast().get(i).getImgUrl());
                radioPosters[i].setBottomTextView(mainInfo.getBroadcast().get(i).getContentTitle());
                radioPosters[i].setOnClickListener(new RecommendItemClickListener(infoItem));
            }
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_recommend);
        allArtistsButton = (RelativeLayout) findViewById(R.id.all_artists_btn);
        allArtistsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes through CDMainActivity, so the host activity must be a CDMainActivity or
                // the cast fails.
                ArtistGroupListFragment groupListFragment = new ArtistGroupListFragment();
                ((CDMainActivity)getActivity()).pushFragment(groupListFragment);
            }
        });
        allCategoryButton = (RelativeLayout) findViewById(R.id.all_fenlei_btn);
        allCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the R.string.incoming text; no screen opens.
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.incoming), Toast.LENGTH_SHORT).show();
            }
        });
        // The index fixes poster order: item 0 of getRecommend lands on recommend_poster_1, item 5
        // on recommend_poster_6.
        recommendPosters[0] = (PosterLayout)findViewById(R.id.recommend_poster_1);
        recommendPosters[1] = (PosterLayout)findViewById(R.id.recommend_poster_2);
        recommendPosters[2] = (PosterLayout)findViewById(R.id.recommend_poster_3);
        recommendPosters[3] = (PosterLayout)findViewById(R.id.recommend_poster_4);
        recommendPosters[4] = (PosterLayout)findViewById(R.id.recommend_poster_5);
        recommendPosters[5] = (PosterLayout)findViewById(R.id.recommend_poster_6);
        radioPosters[0] = (PosterLayout)findViewById(R.id.radio_poster_1);
        radioPosters[1] = (PosterLayout)findViewById(R.id.radio_poster_2);
        radioPosters[2] = (PosterLayout)findViewById(R.id.radio_poster_3);
        radioChannelTitle = (RelativeLayout)findViewById(R.id.radio_channel_title);
        radioChannelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an event instead of pushing a screen; the tab host reacts to it while
                // registered.
                EventBus.getDefault().post(new RefreshTabEvent());
            }
        });
        hdMusicTitle = (RelativeLayout)findViewById(R.id.hd_music_title);
        hdMusicTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens before any main info has arrived.
                if (mainInfo == null) {
                    return;
                }
                // The menu id comes from the stored mainInfo, so the new screen shows whichever
                // menu the latest bind carried.
                MenuAlbumsFragment menuAlbumsFragment = new MenuAlbumsFragment();
                Bundle args = new Bundle();
                args.putString("menu_id", mainInfo.getHighMusicMenuId());
                menuAlbumsFragment.setArguments(args);
                ((CDMainActivity)getActivity()).pushFragment(menuAlbumsFragment);
            }
        });
        hdMusicContent = (LinearLayout)findViewById(R.id.hd_music_content);

        inflater = LayoutInflater.from(getApplicationContext());

        // hdMusicContent, inflater and every poster are set above this call because bindMainInfo
        // dereferences them, whether it runs from the listener or from the line below.
        mainInfo = IxnenexHifi.getInstance().getMainInfo(new IxnenexHifi.SDKMainInfoListener() {
            @Override
            public void onGetMainInfo(CDMainInfo info, SDKResult result) {
                super.onGetMainInfo(info, result);
                // Only successful results rebind; on failure the binding from the direct return
                // stays.
                if(result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    bindMainInfo(info);
                }
            }
        });
        bindMainInfo(mainInfo);
    }
}
