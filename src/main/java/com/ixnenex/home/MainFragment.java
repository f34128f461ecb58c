/*
 * Builds the app's home screen: a menu button and a search button that push new fragments onto the
 * hosting CDMainActivity, and three tabs shown through an indicator bound to a swipeable view
 * pager. onCreateView inflates the layout and passes it to initViews, which wires both buttons and
 * attaches MainPagerAdapter. The adapter maps each tab position to the fragment for that page and
 * inflates or reuses the text view for each tab label. Tab fragments are created through the child
 * fragment manager, so they are nested inside this fragment.
 */
package com.ixnenex.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.modules.browse.TabMainFragment;
import com.ixnenex.modules.live.LiveFragment;
import com.ixnenex.modules.menu.fragment.MenuFragment;
import com.ixnenex.modules.mine.fragment.MineFragment;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

/**
 * APP主页签
 */
public class MainFragment extends BaseFragment {
    // 菜单按钮
    private ImageView menuButton;
    // 搜索按钮
    private ImageView searchButton;
    // 模式切换器
    private IndicatorViewPager tabIndicator;

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // 菜单按钮动作
        menuButton = (ImageView) v.findViewById(R.id.main_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出菜单页面
                CDMainActivity activity = (CDMainActivity) getActivity();
                // The host activity must be a CDMainActivity, or this cast throws
                // ClassCastException on the tap.
                activity.pushFragment(MenuFragment.newInstance());
            }
        });

        // 搜索按钮动作
        searchButton = (ImageView) v.findViewById(R.id.main_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出搜索页面
                CDMainActivity activity = (CDMainActivity) getActivity();
                // Each tap pushes a new SearchFragment, so no search state carries over from an
                // earlier visit.
                activity.pushFragment(new SearchFragment());
            }
        });

        // 设置模式切换view
        SViewPager viewPager = (SViewPager) v.findViewById(R.id.tabmain_viewPager);
        Indicator indicator = (Indicator) v.findViewById(R.id.tabmain_indicator);

        // 标签切换效果
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.WHITE, Color.WHITE)
                .setSize(20.400002f, 17));

        // Binds the indicator to the pager; the adapter set next supplies both the tab label views
        // and the page fragments.
        tabIndicator = new IndicatorViewPager(indicator, viewPager);
        // The child fragment manager makes each tab fragment belong to this fragment rather than
        // to the activity.
        tabIndicator.setAdapter(new MainPagerAdapter(getChildFragmentManager()));

        viewPager.setCanScroll(true);
        // With only three tabs, a limit of 3 pages on each side keeps every tab page alive once it
        // has been created.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 模式内容适配器
     */
    private class MainPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * 标签标题
         */
        private String[] tabTitles = new String[]{"我的", "音乐", "生活"};
        private LayoutInflater inflater;

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Runs during initViews inside onCreateView, when getActivity() is not null; labels
            // are inflated with the application context.
            inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }

        /**
         * tab的数量
         *
         * @return
         */
        @Override
        public int getCount() {
            // Three titles give three tabs, at positions 0 to 2.
            return tabTitles.length;
        }

        /**
         * 得到每个页面对应的Fragment
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            // Stays null for any position other than 0, 1 or 2; getCount() caps positions at
            // tabTitles.length.
            Fragment fragment = null;
            // Only the music page gets arguments; the other two pages are built with no Bundle.
            if (position == 0) {
                // 我的
                fragment = MineFragment.newInstance();
            } else if (position == 2) {
                // 生活
                fragment = new LiveFragment();
            } else if (position == 1) {
                // 音乐
                fragment = new TabMainFragment();
                // For position 1 the Bundle holds tab name "音乐" and index 1.
                Bundle bundle = new Bundle();
                bundle.putString("intent_String_tabname",
                        tabTitles[position]);
                bundle.putInt("intent_int_index", position);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        /**
         * 得到标签的view
         * view可以进行缓存，如果有缓存的话，cacheView就不为空
         *
         * @param position
         * @param cacheView
         * @return
         */
        @Override
        public View getViewForTab(int position, View cacheView, ViewGroup container) {
            // cacheView is an earlier label the indicator hands back for reuse; when it is null a
            // new one is inflated from tab_main.
            TextView textView = (TextView) cacheView;
            textView = (TextView) (textView == null ? inflater.inflate(
                    R.layout.tab_main, container, false) : textView);
            // The tab_main root must be a TextView, or the cast above fails; the title is set
            // again whether the view is new or reused.
            textView.setText(tabTitles[position]);
            return textView;
        }
    }
}
