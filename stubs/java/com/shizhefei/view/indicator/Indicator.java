// Stand-in for shizhefei ViewPagerIndicator's Indicator (not served by any registry): a row of tabs with one selected.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * The app calls setScrollBar and setOnTransitionListener. IndicatorViewPager uses the rest: the
 * tab views come from an IndicatorAdapter, and a tap on a tab is reported to the
 * OnItemSelectedListener. setCurrentItem selects a tab without reporting it.
 */
public interface Indicator {

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    int getCurrentItem();

    interface OnTransitionListener {
        /**
         * Called for each tab view when the selection changes; selectPercent is 1 for the
         * selected tab and 0 for the others.
         */
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
