/*
 * Draws text with a bright band that sweeps across it again and again. Once the width is known,
 * the text paint gets a horizontal side-centre-side gradient, and each onDraw shifts that gradient
 * and schedules the next frame 50 ms later.
 */
package com.ixnenex.modules.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnenex.R;

public class LockScreenTextView extends TextView {
    private final int baseColor = 0xff777777; // The other color
    private final int highlightColor = 0xffffffff; // Light color

    public LockScreenTextView(Context context) {
        this(context, null, 0);
    }

    public LockScreenTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LockScreenTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        int sideColor = baseColor;
        int centerColor = highlightColor;

        // The one- and two-argument constructors may pass a null attribute set, and then the grey
        // and white defaults are kept.
        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.LockScreenTextView);
            sideColor = a.getColor(R.styleable.LockScreenTextView_lstSideColor, baseColor);
            centerColor = a.getColor(R.styleable.LockScreenTextView_lstCenterColor, highlightColor);
            a.recycle();
        }

        this.sideColor = sideColor;
        this.centerColor = centerColor;
    }

    private LinearGradient linearGradient;
    private int sideColor;
    private int centerColor;
    private Paint paint;
    private Matrix linearGradientMatrix;
    private int width;
    /**
     * Horizontal shift of the gradient in pixels; it starts at 0 and cycles from -width to just
     * past 2 * width.
     */
    private int offset;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (linearGradientMatrix != null) {
            // Move the highlight across the text and wrap around
            offset += (width / 10);
            // With width 300, the band moves 30 px per frame and, after passing 600, jumps back to
            // -300 so it comes in again from the left; CLAMP paints the side colour beyond the
            // gradient's ends.
            if (offset > (width * 2)) {
                offset = -width;
            }
            linearGradientMatrix.setTranslate(offset, 0);
            linearGradient.setLocalMatrix(linearGradientMatrix);
            // Each frame schedules the next, so the sweep keeps running for as long as the view
            // keeps drawing.
            postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built only for the first non-zero width; later size changes keep the first gradient
        // width.
        if (width == 0) {
            width = getMeasuredWidth();
            if (width > 0) {
                paint = this.getPaint();
                linearGradient = new LinearGradient(0, 0, width, 0,
                        new int[]{sideColor, this.centerColor, sideColor},
                        null, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
                linearGradientMatrix = new Matrix();
            }
        }
    }
}
