// Stand-in for shizhefei ViewPagerIndicator's ScrollBar (not served by any registry): the marker drawn at the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

public interface ScrollBar {

    /**
     * Where the marker goes in the selected tab. TOP and TOP_FLOAT: along the top edge; BOTTOM and
     * BOTTOM_FLOAT: along the bottom edge; CENTENT: centred, over the tab; CENTENT_BACKGROUND:
     * centred, behind the tab. It is always centred horizontally.
     */
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    /** The marker's height in px for a tab tabHeight px high. */
    int getHeight(int tabHeight);

    /** The marker's width in px for a tab tabWidth px wide. */
    int getWidth(int tabWidth);

    Drawable getDrawable();
}
