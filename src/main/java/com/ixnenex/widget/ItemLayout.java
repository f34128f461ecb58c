/*
 * A FrameLayout with no behaviour of its own; its three constructors only forward to
 * FrameLayout's, so it can be named in XML layouts.
 */
package com.ixnenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ItemLayout extends FrameLayout{
    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
