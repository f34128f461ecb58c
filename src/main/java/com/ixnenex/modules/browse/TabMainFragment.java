/*
 * Hosts a three-tab ViewPager with a sliding indicator, built lazily in onCreateViewLazy.
 * TabPagerAdapter maps each position to a new RecommendFragment, MusicFragment or
 * BroadcastFragment, and inflates a text tab for each title. While resumed, the fragment is
 * registered on the default EventBus, so a RefreshTabEvent moves the pager to the broadcast tab.
 * The remaining lifecycle overrides only log each transition.
 */
package com.ixnenex.modules.browse;

import com.shizhefei.fragment.LazyFragment;
import de.greenrobot.event.EventBus;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.modules.browse.event.RefreshTabEvent;
import com.ixnenex.util.ResourceUtils;

public class TabMainFragment extends LazyFragment {
    private com.shizhefei.view.indicator.IndicatorViewPager tabIndicator;
    private LayoutInflater tabInflater;
    private int currentIndex;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tabmain);
        Resources resources = getResources();

        // Needs an arguments Bundle to be set; a missing "intent_int_index" key reads as 0.
        currentIndex = getArguments().getInt("intent_int_index");
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        com.shizhefei.view.indicator.Indicator indicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // The slider drawable fills the tab background, shrunk by the margin dimensions. A 48px
        // tab with an 8px top margin gives a 40px bar, and the width is reduced the same way by
        // the left margin.
        indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.DrawableBar(getApplicationContext(),
                R.drawable.round_border_white_selector, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.CENTENT_BACKGROUND){
            @Override
            public int getHeight(int tabHeight) {
                return tabHeight - TabMainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.second_title_slider_margin_top);
            }

            @Override
            public int getWidth(int tabWidth) {
                return tabWidth - TabMainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.second_title_slider_margin_left);
            }
        });

        float textSize = ResourceUtils.getDimenFromResource(getContext(),
                R.dimen.second_title_text_size);
        int selectTextColor = resources.getColor(R.color.tab_top_text_2);
        int unSelectTextColor = resources.getColor(R.color.tab_top_text_1);
        // Selected and unselected tabs differ only in color. Both sizes are the same textSize, so
        // the text does not grow when selected.
        indicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener()
                .setColor(selectTextColor, unSelectTextColor)
                .setSize(textSize, textSize));

        // A limit of 4 covers both neighbours of any of the three pages, so all three pages are
        // created up front and none is torn down when swiping.
        viewPager.setOffscreenPageLimit(4);
        tabIndicator = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
        // Set before setAdapter because getViewForTab inflates each tab with it.
        tabInflater = LayoutInflater.from(getApplicationContext());
        tabIndicator.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        Log.d("cccc", "Fragment 将要创建View " + this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
        // Balanced by the matching call in onPauseLazy. Keep the two in step, because onEventMainThread
        // below depends on them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStartLazy() {
        super.onStartLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    /**
     * Fired when RecommendFragment's radio channel title is clicked. It selects index 2, the
     * BroadcastFragment tab. It does nothing before the indicator is built in onCreateViewLazy.
     */
    public void onEventMainThread(RefreshTabEvent event) {
        if(null != tabIndicator) {
            tabIndicator.setCurrentItem(2, true);
        }
    }

    /**
     * Supplies pages and tab views to IndicatorViewPager. getCount is tabTitles.length, so
     * positions run from 0 to 2.
     */
    private class TabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The title order must match the position switch in getFragmentForPage: 0 RecommendFragment, 1
         * MusicFragment, 2 BroadcastFragment.
         */
        private String[] tabTitles = new String[]{"推荐", "歌单", "电台"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            LazyFragment item;
            // Each call creates a new fragment instance; none is cached here.
            if (position == 0) {
                item = new RecommendFragment();
            } else if (position == 1) {
                item = new MusicFragment();
            } else if (position == 2) {
                item = new BroadcastFragment();
            } else {
                // This branch hands the title and position to TabContentFragment as arguments
                // under "intent_String_tabName" and "intent_int_position".
                item = new TabContentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("intent_String_tabName", tabTitles[position]);
                bundle.putInt("intent_int_position", position);
                item.setArguments(bundle);
            }
            return item;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given. The root of tab_top must be a TextView
            // because of the cast below.
            if (convertView == null) {
                convertView = tabInflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return convertView;
        }
    }
}
