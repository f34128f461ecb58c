// Stand-in for cundong's EndlessRecyclerOnScrollListener (not served by any registry): asks for the next page when the last row shows.
package com.cundong.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * After each scroll and when scrolling stops, calls onLoadNextPage(recyclerView) if the last item
 * is visible, once per item count: it is asked again only after the item count has changed.
 * Works with LinearLayoutManager and its subclass GridLayoutManager; other layout managers never
 * ask.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int askedAtItemCount = -1;

    public EndlessRecyclerOnScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        checkEnd(recyclerView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkEnd(recyclerView);
        }
    }

    /** Override to load the next page; this one does nothing. */
    public void onLoadNextPage(View view) {
    }

    private void checkEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The library's listener asks every time scrolling stops at the end and also reads
        // StaggeredGridLayoutManager; this one also asks while scrolling, and only once per item
        // count.
        if (itemCount > 0 && lastVisible >= itemCount - 1 && itemCount != askedAtItemCount) {
            askedAtItemCount = itemCount;
            onLoadNextPage(recyclerView);
        }
    }
}
