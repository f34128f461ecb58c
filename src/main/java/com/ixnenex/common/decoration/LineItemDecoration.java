/*
 * Item decoration that draws a horizontal line along the top and bottom edges of each visible
 * RecyclerView child, using the app's line width and line color resources.
 */
package com.ixnenex.common.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnenex.R;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // A new Paint is built on every draw pass, before the children are walked.
        Paint p = new Paint();
        p.setStrokeWidth(parent.getContext().getResources().getDimensionPixelSize(R.dimen.line_width));
        p.setColor(parent.getContext().getResources().getColor(R.color.line_color));

        // Only attached children are visited, so lines appear only for items that are currently
        // laid out.
        int childCount = parent.getChildCount();
        for (int i=0;i<childCount;i++){
            View childView = parent.getChildAt(i);
            float x1, y1, width, height;

            // Each line spans x1 to x1 + width. Where two children touch, both draw a line on the
            // shared edge.
            x1 = childView.getX();
            y1 = childView.getY();
            width = childView.getWidth();
            height = childView.getHeight();

            //画出天上的分割线
            c.drawLine(x1, y1, x1 + width, y1, p);
            //画出地下的分割线
            c.drawLine(x1, y1 + height,  x1 + width, y1 + height,p);
        }
    }
}
