package com.ixnenex.modules.browse;

import com.shizhefei.fragment.LazyFragment;

/**
 * Page for a tab of TabMainFragment beyond its three own pages. TabMainFragment has only three
 * tabs, so it is never shown.
 */
public class TabContentFragment extends LazyFragment {
}
