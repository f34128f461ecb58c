package com.ixnenex.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.widget.LoadingFooter;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 用于RecyclerView的尾部提示<p>
 */
public class LoadingFooterHelper {

    /**
     * 获取当前footer的状态<p>
     */
    public static LoadingFooter.LoadingState getFooterState(RecyclerView mRecyclerView) {
        // Stays Normal when there is no adapter, the adapter is not a HeaderAndFooterRecyclerViewAdapter, or getFooterViewsCount() is not positive.
        LoadingFooter.LoadingState state=LoadingFooter.LoadingState.Normal;
        RecyclerView.Adapter outerAdapter=mRecyclerView.getAdapter();
        // header+footer
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            // The cast expects getFooterView() to hold a LoadingFooter. Any other view throws
            // ClassCastException.
            LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter)
                    .getFooterView();
            state = footer.getState();
        }
        return state;
    }

    /**
     * 设置footer的状态<p>
     *
     * @param activity 用于判断lifecycle, 避免onRetry()在activity.finish()以后执行<p>
     * @param pageSize contentView的数据源分页大小, 用于判断是否还有更多数据可加载<p>
     * @param state 底部Loading View的状态
     * @param onRetry NetWorkError时, 点击Footer会回调的事件<p>
     */
    public static void showFooterState(final Activity activity, RecyclerView mRecyclerView, int pageSize, final LoadingFooter.LoadingState state, final View.OnClickListener onRetry) {

        // When the activity is null or finishing, nothing changes, including the retry listener.
        if(activity != null && !activity.isFinishing()) {

            RecyclerView.Adapter outerAdapter=mRecyclerView.getAdapter();

            if(outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {

                HeaderAndFooterRecyclerViewAdapter headerAndFooterWrapper= (HeaderAndFooterRecyclerViewAdapter)outerAdapter;

                // contentView的数据源分页大小大于等于pageSize, 才显示footer
                if(headerAndFooterWrapper.getInnerAdapter().getItemCount() >= pageSize) {

                    // With getFooterViewsCount() positive the footer from getFooterView() is reused;
                    // otherwise a new LoadingFooter goes to addFooterView(footer). Example: pageSize
                    // 20 and 15 items skips both branches.
                    if(headerAndFooterWrapper.getFooterViewsCount() > 0) {
                        LoadingFooter footer= (LoadingFooter)headerAndFooterWrapper
                                .getFooterView();
                        footer.setState(state);
                        // The listener is set only for NetWorkError, so a reused footer keeps any
                        // listener it already had.
                        if(state == LoadingFooter.LoadingState.NetWorkError) {
                            footer.setOnClickListener(onRetry);
                        }
                        // Scrolls to the outer adapter's last position, e.g. position 20 when it
                        // holds 21 items.
                        mRecyclerView.scrollToPosition(headerAndFooterWrapper.getItemCount() -1);
                    } else {
                        LoadingFooter footer = new LoadingFooter(activity);
                        footer.setState(state);
                        if(state == LoadingFooter.LoadingState.NetWorkError) {
                            footer.setOnClickListener(onRetry);
                        }
                        headerAndFooterWrapper
                                .addFooterView(footer);
                        mRecyclerView.scrollToPosition(headerAndFooterWrapper.getItemCount() -1);
                    }
                }
            }
        }
    }


    /**
     * 设置footer的状态<p>
     */
    public static void setFooterState(RecyclerView mRecyclerView, LoadingFooter.LoadingState state) {

        // Unlike showFooterState, there is no lifecycle or page-size check, and no footer is ever
        // created here.
        RecyclerView.Adapter outerAdapter=mRecyclerView.getAdapter();

        // header+footer
        if(outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footer = (LoadingFooter)((HeaderAndFooterRecyclerViewAdapter)outerAdapter).getFooterView();
            footer.setState(state);
        }
    }
}
