/*
 * RecyclerView that swaps visibility with a separate empty view. Whenever the adapter is set, the
 * empty view is set, or items are bulk-changed, inserted or removed, it shows exactly one of the
 * two, depending on whether the item count is zero.
 */
package com.ixnenex.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {

	private View emptyView;
	private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyState();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyState();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyState();
		}
	};

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing until both an empty view and an adapter exist, so setEmptyView and setAdapter
	 * may be called in either order.
	 */
	private void updateEmptyState() {
		if (emptyView != null && getAdapter() != null) {
			boolean emptyViewVisible = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
			setVisibility(emptyViewVisible ? GONE : VISIBLE);
		}
	}

	public View getEmptyView() {
		return emptyView;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaching the observer from the old adapter first stops that adapter from toggling
		// visibility after it has been replaced.
		final Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(adapterObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(adapterObserver);
		}

		updateEmptyState();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		updateEmptyState();
	}
}
