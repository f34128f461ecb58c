/*
 * Draws an outline around every child view currently attached to the RecyclerView, underneath the
 * children, using a stroke width and color taken from resources.
 */
package com.ixnenex.modules.mine.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);

        // A new Paint is built and the resources are read again on each draw pass. Lines are
        // stroked centered on each edge, so neighbouring children whose edges touch share one
        // overlapping line.
        Paint paint = new Paint();
        paint.setStrokeWidth(parent.getContext().getResources().getDimensionPixelSize(R.dimen.common_middle_divider_size));
        paint.setColor(parent.getContext().getResources().getColor(R.color.mine_divider_color));
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            // getX and getY include translation, so the outline follows children that are moving
            // or animating.
            float left = child.getX();
            float top = child.getY();
            float width = child.getWidth();
            float height = child.getHeight();

            c.drawLine(left, top, left + width, top, paint);
            c.drawLine(left, top, left, top + height, paint);
            c.drawLine(left + width, top, left + width, top + height, paint);
            c.drawLine(left, top + height, left + width, top + height, paint);
        }
    }
}
