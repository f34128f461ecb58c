/*
 * Builds the menu page: it inflates the layout, adds a toolbar titled 菜单 and wires the clear-cache
 * entry so it opens a ClearCacheFragment through CDMainActivity.pushFragment.
 */
package com.ixnenex.modules.menu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.home.ClearCacheFragment;

/**
 * 菜单界面: opened by the main screen's menu button; its entry opens the cache cleaning page.
 */
public class MenuFragment extends BaseFragment {

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        setupToolbar(v, "菜单");

        // The tap casts the host activity to CDMainActivity, so this fragment only works inside
        // that activity.
        v.findViewById(R.id.menu_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CDMainActivity) getActivity()).pushFragment(new ClearCacheFragment());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_menu, container, false);
        // initViews runs on the new view before it is returned, so the toolbar and the click
        // listener are already set when the view is attached.
        initViews(contentView);
        return contentView;
    }
}
