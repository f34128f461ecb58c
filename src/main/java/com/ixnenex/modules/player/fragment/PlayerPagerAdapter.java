/*
 * Supplies pages for the player's view pager: position 0 gets a new cover fragment and any other
 * position a new playlist fragment, each with an empty argument bundle.
 */
package com.ixnenex.modules.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.modules.mine.fragment.PlaylistFragment;

public class PlayerPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount returns this value and nothing in the class changes it, so the pager shows only the
     * cover page.
     */
    private int pageCount = 1;  //页数

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        if (position == 0) {
            fragment = new PlayerCoverFragment();
            fragment.setArguments(new Bundle());
        } else {
            fragment = new PlaylistFragment();
            fragment.setArguments(new Bundle());
        }
        return fragment;
    }
}
