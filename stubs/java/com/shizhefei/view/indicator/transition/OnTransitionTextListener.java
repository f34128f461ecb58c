// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener (not served by any registry): gives the selected tab's text its colour and size.
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * The text is the tab view itself if it is a TextView, else the first TextView found inside it
 * (depth first). Colour and size go from the unselected value (selectPercent 0) to the selected
 * one (selectPercent 1), in between linearly. Sizes are in sp, as TextView.setTextSize(float).
 * A value that was never set is left alone.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.hasColor = true;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.hasSize = true;
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = findTextView(view);
        if (textView == null) {
            return;
        }
        if (hasColor) {
            textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
        if (hasSize) {
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int blend(int from, int to, float percent) {
        if (percent <= 0f) {
            return from;
        }
        if (percent >= 1f) {
            return to;
        }
        return Color.argb(
                mix(Color.alpha(from), Color.alpha(to), percent),
                mix(Color.red(from), Color.red(to), percent),
                mix(Color.green(from), Color.green(to), percent),
                mix(Color.blue(from), Color.blue(to), percent));
    }

    private static int mix(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
