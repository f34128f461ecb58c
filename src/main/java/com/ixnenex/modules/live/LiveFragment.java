/*
 * Lazily built fragment that lists live items in a grid below a header poster. onCreateViewLazy
 * inflates the layout, adds horizontal item spacing, links the empty view and then calls
 * loadLiveInfo. loadLiveInfo installs an empty adapter and asks the SDK for live info. On a
 * successful reply while the fragment is attached and visible, the callback sizes the grid, hands
 * the items to the adapter and loads the poster image. A delayed handler message hides the spinner
 * even when no reply comes.
 */
package com.ixnenex.modules.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnenex.R;
import com.ixnenex.activity.WebviewActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDLiveInfo;
import com.ixnenex.cardreamsdk.model.CDLiveItem;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.widget.PosterLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

public class LiveFragment extends LazyFragment {

	protected EmptyRecyclerView recyclerView;
	protected LiveItemAdapter adapter;
	protected ProgressBar loadingView;
	private ImageView posterView;
	
	// hides the loading indicator if it is still shown after the delay
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Message 100 is only ever sent by loadLiveInfo, half a second after the request
			// starts.
			if (msg.what == 100)
			{
				if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
					hideLoading();
				}
			}
		}
	};
	
	private void showLiveItems(ArrayList<CDLiveItem> items) {
		if (adapter != null) {
			adapter.setItems(items);
		}

		hideLoading();
	}
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_live);
		
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		recyclerView = (EmptyRecyclerView) findViewById(R.id.song_menu_recycler_view);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				// Half the margin on each side gives neighbours a full margin between them. With a
				// 16 px margin, each item gets 8 px left and right, so there are 16 px between
				// items and 8 px at the outer edges.
				int space = LiveFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.grid_layout_margin_2) /2;
    
				outRect.left = space;
				outRect.right = space;
			}
		});
		
		View emptyView = findViewById(R.id.fragment_empty_view);
		// Must run before loadLiveInfo, so the empty adapter installed there already shows the
		// empty view and hides the list until items arrive.
		recyclerView.setEmptyView(emptyView);
		
		posterView = (ImageView) findViewById(R.id.point_pic_view);
		loadLiveInfo();
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	protected void loadLiveInfo() {
		if (getContext() != null) {
			adapter = new LiveItemAdapter(getContext());
			recyclerView.setAdapter(adapter);
		}
		
		IxnenexHifi.getInstance().getLiveInfo(new IxnenexHifi.SDKLiveInfoListener() {
			
			@Override
			public void onGetLiveInfo(CDLiveInfo info, SDKResult result) {
				super.onGetLiveInfo(info, result);
				
				// Replies for a detached or hidden fragment are dropped, which leaves hiding the
				// spinner to the delayed message.
				if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success &&
						LiveFragment.this.getContext() != null && LiveFragment.this.isVisible()) {
					// At most 5 columns; fewer items get one column each, with at least 1 because
					// GridLayoutManager rejects a span count below 1. For example, 7 items give 5
					// columns in two rows, 3 items give 3 columns, and 0 items give 1.
					if (info.getLiveItems().size() > 4) {
						recyclerView.setLayoutManager(new GridLayoutManager(LiveFragment.this.getContext(), 5));
					} else {
						recyclerView.setLayoutManager( new GridLayoutManager(LiveFragment.this.getContext(), Math.max(info.getLiveItems().size(), 1)));
					}
					
					showLiveItems(info.getLiveItems());
					
					ImageLoader.getInstance().displayImage(info.getHeaderUrl(), 
							posterView, ImageOptions.getInstance().getPlayerCoverOptions());
				}
			}
		});
		
		// Hides the spinner after 500 ms, whether or not the request has answered.
		handler.sendEmptyMessageDelayed(100, 500);
	}
	
	private class LiveItemAdapter extends RecyclerView.Adapter
	{
		private ArrayList<CDLiveItem> items;
		private LayoutInflater inflater;
		
		public LiveItemAdapter(Context context) {
			this(context, null);
		}
		
		public LiveItemAdapter(Context context, ArrayList<CDLiveItem> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		public LiveItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.layout_live_item , parent, false);
			return new LiveItemViewHolder(view);
		}
		
		/**
		 * The click listener reads items at click time using the position captured at bind time.
		 * setItems triggers a full rebind, which refreshes both.
		 */
		public void bindItem(LiveItemViewHolder holder, final int position) {
			holder.posterLayout.setPosterImageView(items.get(position).getImgUrl());
			holder.posterLayout.setBottomTextView(items.get(position).getTitle());
			holder.posterLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), WebviewActivity.class);
					// WebviewActivity receives the item's link under the key web_url.
					intent.putExtra("web_url", items.get(position).getLinkUrl());
					
					getContext().startActivity(intent);
				}
			});
		}
		
		public void setItems(ArrayList<CDLiveItem> list) {
			items = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemCount() {
			// A null list, as left by the one-argument constructor, counts as empty.
			return items != null ? items.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((LiveItemViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}
		
	}

	private class LiveItemViewHolder extends RecyclerView.ViewHolder
	{
		PosterLayout posterLayout;
		View rootView;
		public LiveItemViewHolder(View itemView) {
			super(itemView);
			
			rootView = itemView;
			posterLayout = (PosterLayout) itemView.findViewById(R.id.radio_poster);
			// Rows never show the poster's play icon.
			posterLayout.setPlayIconGone();
		}
		
	}
}
