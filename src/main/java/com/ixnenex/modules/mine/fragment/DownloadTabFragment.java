/*
 * Shows two child pages in a ViewPager, completed downloads at index 0 and in-progress downloads
 * at index 1, with two radio buttons acting as tabs. Clicking a button moves the pager. A page
 * change, whether from a click or a swipe, checks and recolors the matching button, so both paths
 * end in the same state. When scrolling settles, the page now shown is told to reload its data.
 * Back presses go to the visible page, and the adapter keeps that page's fragment reference
 * current.
 */
package com.ixnenex.modules.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixnenex.R;
import com.ixnenex.common.base.BaseFragment;

/**
 * Hosts two pages: page 0 is DownloadCompleteFragment and page 1 is DownloadingFragment. The
 * radio buttons and the pager are kept in step in both directions.
 */
public class DownloadTabFragment extends BaseFragment {
    private ViewPager viewPager;
    private DownloadPagerAdapter pagerAdapter;
    private RadioButton downloadRadioButton;
    private RadioButton notDownloadRadioButton;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The back button is looked up optionally: when the layout lacks it, no listener is set
        // and nothing else depends on it.
        ImageView goBackButton = (ImageView) view.findViewById(R.id.common_goback_btn);
        if (goBackButton!=null) {
            goBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops the activity's fragment back stack rather than finishing the activity.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        downloadRadioButton = (RadioButton) view.findViewById(R.id.download_radioButton);
        notDownloadRadioButton = (RadioButton) view.findViewById(R.id.not_download_radioButton);
        // Both tab listeners read viewPager, which is only assigned further down; this works
        // because clicks can only arrive after initViews has returned.
        downloadRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colors are set at once so the tab looks selected before the animated page change
                // ends; onPageSelected then applies the same colors again.
                downloadRadioButton.setTextColor(getResources().getColor(R.color.primary_green));
                notDownloadRadioButton.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0, true);
            }
        });
        notDownloadRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notDownloadRadioButton.setTextColor(getResources().getColor(R.color.primary_green));
                downloadRadioButton.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(1, true);
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.down_view_pager);
        // The child fragment manager owns the two pages, so they are kept and restored together
        // with this fragment.
        pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("DownLoadFragment","onPageScrolled position = "+position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("DownLoadFragment","onPageSelected position = "+position);
                // Any position other than 0 is treated as the in-progress page, matching getItem,
                // since the adapter has only two pages.
                if (position == 0) {
                    downloadRadioButton.setChecked(true);
                    downloadRadioButton.setTextColor(getResources().getColor(R.color.primary_green));
                    notDownloadRadioButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    notDownloadRadioButton.setChecked(true);
                    notDownloadRadioButton.setTextColor(getResources().getColor(R.color.primary_green));
                    downloadRadioButton.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("DownLoadFragment","onPageScrollStateChanged state = "+state+" "+viewPager.getCurrentItem());
                // SCROLL_STATE_IDLE follows both a swipe and the smooth setCurrentItem from a tab
                // click, so either way the page that ends up shown is refreshed once motion stops:
                // page 0 through refresh, page 1 through refreshAdapter.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
                    pagerAdapter.completeFragment.refresh();
                } else if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 1) {
                    pagerAdapter.downloadingFragment.refreshAdapter();
                }
            }
        });

        // The pager starts at page 0 and does not call onPageSelected for that first page, so the
        // initial tab state is set by hand here; setChecked does not fire the click listeners.
        downloadRadioButton.setChecked(true);
        downloadRadioButton.setTextColor(getResources().getColor(R.color.primary_green));
        notDownloadRadioButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onBackPressed() {
        Log.d("dbg", "DownLoadFragment onBackPressed");
        // The result comes from the visible page. Page 0 decides through onBackPressed; page 1
        // returns true only if it has just left delete mode.
        if (viewPager.getCurrentItem()==0) {
            return pagerAdapter.completeFragment.onBackPressed();
        } else {
            return pagerAdapter.downloadingFragment.exitDeleteMode();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_download, container, false);
        // Views are wired here on the freshly inflated layout, before it is handed back.
        initViews(view);
        return view;
    }

    private class DownloadPagerAdapter extends FragmentPagerAdapter {
        /**
         * These hold the pages the pager shows: the instances that getItem created, or, once the
         * screen is recreated, the ones the pager restored without calling getItem. Each stays
         * null until the pager has asked for that page.
         */
        DownloadCompleteFragment completeFragment;
        DownloadingFragment downloadingFragment;
        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages; getItem and instantiateItem map 0 to the completed page and every other
            // index to the in-progress page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                completeFragment = new DownloadCompleteFragment();
                return completeFragment;
            } else {
                downloadingFragment = new DownloadingFragment();
                return downloadingFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment the fragment manager already holds when there is
            // one and calls getItem otherwise, so recording the result here keeps the fields
            // pointing at the live pages in both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                completeFragment = (DownloadCompleteFragment) fragment;
            } else {
                downloadingFragment = (DownloadingFragment) fragment;
            }
            return fragment;
        }
    }

}
