// Stand-in for shizhefei ViewPagerIndicator's IndicatorViewPager (not served by any registry): ties an Indicator's tabs to a ViewPager's pages.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tap on a tab shows its page (without animation); a page change, by swipe or by code,
 * selects its tab.
 */
public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
            }
        });
        // Only onPageSelected is passed on, so the tab changes once a page is selected; the
        // library's IndicatorViewPager also passes scroll progress to the indicator, so the marker
        // slides along with the swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setAdapter(adapter.getIndicatorAdapter());
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item);
    }

    /** What setAdapter takes: the pages for the ViewPager and the tabs for the Indicator. */
    public static abstract class IndicatorPagerAdapter {
        abstract PagerAdapter getPagerAdapter();

        abstract Indicator.IndicatorAdapter getIndicatorAdapter();
    }

    /** Pages are fragments, kept by a support FragmentPagerAdapter. */
    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final FragmentPagerAdapter pagerAdapter;
        private final Indicator.IndicatorAdapter indicatorAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
            indicatorAdapter = new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getViewForTab(position, convertView, parent);
                }
            };
        }

        public abstract int getCount();

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        @Override
        Indicator.IndicatorAdapter getIndicatorAdapter() {
            return indicatorAdapter;
        }
    }
}
