// Stand-in for shizhefei ViewPagerIndicator's DrawableBar (not served by any registry): a ScrollBar that draws a drawable resource.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * getWidth/getHeight answer the drawable's intrinsic size, or the tab's size when the drawable
 * has none. The drawable is put in the selected state, since it marks the selected tab.
 */
public class DrawableBar implements ScrollBar {

    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableBar(Context context, int drawableResId, Gravity gravity) {
        this.drawable = ContextCompat.getDrawable(context, drawableResId);
        this.drawable.setState(new int[]{android.R.attr.state_selected});
        this.gravity = gravity;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        int height = drawable.getIntrinsicHeight();
        return height >= 0 ? height : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        int width = drawable.getIntrinsicWidth();
        return width >= 0 ? width : tabWidth;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
