// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView (not served by any registry): a tab row for layouts, the tabs sharing the width evenly.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Tab views come from the adapter, each with weight 1. A tap selects the tab and reports it to
 * the OnItemSelectedListener. On each selection every tab gets setSelected(selected) and
 * onTransition(tab, position, 1 or 0). The ScrollBar's drawable is drawn at the selected tab,
 * sized by getWidth/getHeight of the tab's size and placed by its Gravity; CENTENT_BACKGROUND is
 * drawn before the tabs, the others after.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnItemSelectedListener itemSelectedListener;
    private int currentItem;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        View[] oldTabs = new View[getChildCount()];
        for (int i = 0; i < oldTabs.length; i++) {
            oldTabs[i] = getChildAt(i);
        }
        removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View convertView = i < oldTabs.length ? oldTabs[i] : null;
            View tab = adapter.getView(i, convertView, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int preSelect = currentItem;
                    setCurrentItem(position);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(v, position, preSelect);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentItem >= count) {
            currentItem = 0;
        }
        updateTabs();
    }

    @Override
    public void setCurrentItem(int item) {
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        currentItem = item;
        updateTabs();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, i == currentItem ? 1f : 0f);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean behind = scrollBar != null
                && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (behind) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (!behind) {
            drawScrollBar(canvas);
        }
    }

    /**
     * The bar is drawn only at the selected tab, so it jumps to a new tab when the selection
     * changes and follows no paging offset, unlike the library's FixedIndicatorView, whose scroll
     * bar slides between tabs as the pager scrolls.
     */
    private void drawScrollBar(Canvas canvas) {
        View tab = getChildAt(currentItem);
        if (scrollBar == null || tab == null || scrollBar.getDrawable() == null) {
            return;
        }
        int tabWidth = tab.getWidth();
        int tabHeight = tab.getHeight();
        int width = scrollBar.getWidth(tabWidth);
        int height = scrollBar.getHeight(tabHeight);
        int left = tab.getLeft() + (tabWidth - width) / 2;
        int top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = tab.getTop();
                break;
            case BOTTOM:
            case BOTTOM_FLOAT:
                top = tab.getBottom() - height;
                break;
            default:
                top = tab.getTop() + (tabHeight - height) / 2;
                break;
        }
        Drawable drawable = scrollBar.getDrawable();
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
