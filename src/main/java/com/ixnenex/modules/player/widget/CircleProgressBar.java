/*
 * Draws a circular progress ring with a dot at the end of the progress arc, and lets the user set
 * progress by touching or dragging along the ring. Progress runs clockwise from twelve o'clock.
 * onDraw turns currentProgress/maxProgress into a sweep angle, and onTouchEvent turns a touch
 * point back into progress through angleOf, so the two mappings must stay mirror images. The ring
 * geometry (centre, radius, ringBounds) is set in updateWH, which onMeasure calls once a non-zero
 * size is measured, and onDraw needs that to have run first. Touch changes go through
 * setProgressByUser, which also notifies the listener, while setProgress only stores the value and
 * redraws.
 */
package com.ixnenex.modules.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnenex.R;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {

    /**
     * Told only about touch-driven changes; when it is null, no one is told.
     */
    private OnProgressChangeListener listener;
    private float maxProgress = 100;
    private float currentProgress = 0;

    private boolean draggingEnabled = true;

    /**
     * Multiplies strokeWidth to give the radius of the dot's shadow. updateWH cuts the same margin
     * from the ring radius so the shadow is not clipped at the view edge.
     */
    private float strokeScale = 2.5f;
    private int strokeWidth;
    private int frontColor;
    private int backColor;
    private int dotColor;
    private int dotBorderColor;
    private int dotShadowStartColor;
    private int dotShadowEndColor;
    private Paint frontPaint;
    private Paint dotPaint;

    private int centerX;
    private int centerY;

    private int viewWidth;
    private int viewHeight;

    private RectF ringBounds;
    private int radius;

    public CircleProgressBar(Context context) {
        this(context, null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
        // Unset attributes fall back to a 6 px stroke and the colour resources; each colour can be
        // overridden from the layout.
        strokeWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar_cpbStrokeWidth, 6);
        frontColor = a.getColor(R.styleable.CircleProgressBar_cpbFrontColor, context.getResources().getColor(R.color.progress_bar_front));
        backColor = a.getColor(R.styleable.CircleProgressBar_cpbBackColor, context.getResources().getColor(R.color.progress_bar_back));
        dotColor = a.getColor(R.styleable.CircleProgressBar_cpbDotColor, context.getResources().getColor(R.color.progress_dot));
        dotBorderColor = a.getColor(R.styleable.CircleProgressBar_cpbDotBorderColor, context.getResources().getColor(R.color.progress_dot_border));
        dotShadowStartColor = a.getColor(R.styleable.CircleProgressBar_cpbDotShadowStartColor, context.getResources().getColor(R.color.progress_dot_shadow_start));
        dotShadowEndColor = a.getColor(R.styleable.CircleProgressBar_cpbDotShadowEndColor, context.getResources().getColor(R.color.progress_dot_shadow_end));
        a.recycle();

        initPaints();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Keeps progress within 0..maxProgress: with max 100, 120 becomes 100 and -5 becomes 0.
     */
    private float clampProgress(float progress) {

        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }

        return progress;
    }

    private void initPaints() {
        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);

        // The dot
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

    }

    /**
     * True from an ACTION_DOWN on the ring until the finger lifts or a move leaves the ring; only
     * while it is true do moves change progress.
     */
    private boolean dragging = false;

    /**
     * Accepts points within five stroke widths of the ring radius. With a 6 px stroke and radius
     * 65, any distance strictly between 35 and 95 counts, which makes the thin ring easy to grab.
     */
    private boolean isTouchOnRing(float x, float y) {
        float r = distance(x, y, centerX, centerY);
        float angle = angleOf(x, y);

        return r > radius - strokeWidth * 5 && r < radius + strokeWidth * 5 && angle >= -8
                && angle <= 368;
    }

    /**
     * Returns the angle in degrees clockwise from twelve o'clock. atan of dx/dy only covers
     * -90..90, so the quadrant fix-up shifts it: a point straight below the centre gives 0 + 180 =
     * 180, and one up and to the left at equal offsets gives atan(-1) = -45, plus 360 = 315.
     */
    private float angleOf(float x, float y) {

        float angle = (float) (Math.atan(1.0f * (centerX - x) / (y - centerY)) / Math.PI * 180);

        // Judge the adjustment in the quadrant of the angle
        if (y > centerY) {        // The bottom half: need plus 180 degrees
            angle = angle + 180;
        } else {            // The upper half
            if (y < centerY && x < centerX) {    // In the left quarter: need plus 360 degrees
                angle = angle + 360;
            }
        }

        return angle - 0;
    }

    /**
     * Stores the clamped value but passes the listener the value as given; touch input is
     * angle/360*max, which stays in range for angles from 0 to 360.
     */
    private void setProgressByUser(float progress) {
        setProgress(progress);

        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    public boolean isDraging() {
        return dragging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fraction of the full circle: 25 of 100 gives 90 degrees.
        float sweep = 360 * (currentProgress / maxProgress);

        // Draw the clear arc
        frontPaint.setStrokeWidth(0);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(frontColor);

        frontPaint.setStrokeWidth(strokeWidth);
        frontPaint.setStyle(Paint.Style.STROKE);

        // Canvas angles start at three o'clock, so -90 starts the arc at twelve o'clock, and it
        // grows clockwise.
        canvas.drawArc(ringBounds, -90, sweep, false, frontPaint);

        // Draw the dark arc
        frontPaint.setColor(backColor);
        canvas.drawArc(ringBounds, -90 + sweep, 360 - sweep, false, frontPaint);

        // Draw the dot, around the center of the dot
        //Radial gradients
        float angle = (float) ((0 + sweep) / 180 * Math.PI);
        // sin for x and -cos for y put angle 0 at twelve o'clock and grow clockwise, matching
        // angleOf; a 90-degree sweep puts the dot at (centerX + radius, centerY).
        float x = centerX + (float) radius * (float) Math.sin(angle);
        float y = centerY - (float) Math.cos(angle) * radius;

        // The shadow fades from the start colour to the end colour out to 2.5 stroke widths. It is
        // drawn first so the border and core circles sit on top of it.
        RadialGradient shader = new RadialGradient(x, y, strokeWidth * strokeScale,
                dotShadowStartColor, dotShadowEndColor, Shader.TileMode.CLAMP);
        dotPaint.setShader(shader);
        canvas.drawCircle(x, y, strokeWidth * strokeScale, dotPaint);
        // reset removes the gradient shader and anti-aliasing, so the two remaining circles draw
        // in solid colours; anti-aliasing is then turned back on.
        dotPaint.reset();
        dotPaint.setAntiAlias(true);

        dotPaint.setColor(dotBorderColor);
        canvas.drawCircle(x, y, strokeWidth * 1.4f, dotPaint);

        dotPaint.setColor(dotColor);
        canvas.drawCircle(x, y, strokeWidth * 0.8f, dotPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("test####", viewWidth + " " + viewHeight);
        // The ring follows the measured size whenever it changes (getWidth is still 0 before the
        // first layout). onDraw depends on ringBounds, which only updateWH sets.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            // A zero dimension would give a negative radius, so geometry waits for a measure pass
            // with a real size; the stored zero size keeps that pass from retrying needlessly.
            if (viewWidth == 0 || viewHeight == 0) {
            } else {
                updateWH(viewWidth, viewHeight);
            }
        }
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While dragging is enabled, every event is consumed, even off the ring, so this view
        // keeps getting the rest of the gesture.
        boolean result = true;

        if (!draggingEnabled) {
            result = super.onTouchEvent(event);

        } else {        // Whether the drag is supported

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (isTouchOnRing(x, y)) {
                        // Keeps a scrolling parent from taking over the gesture while the user
                        // drags around the ring.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The angle becomes progress directly: 90 degrees with max 100 gives 25.
                        setProgressByUser(angleOf(x, y) / 360.0f * maxProgress);
                        dragging = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    // Hands interception back to the parent whenever the finger lifts.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (dragging) {
                        if (isTouchOnRing(x, y)) {        // The drag border
                            getParent().requestDisallowInterceptTouchEvent(true);
                            setProgressByUser(angleOf(x, y) / 360.0f * maxProgress);
                        } else {                    // Once to the border will be stopped from the dragging
                            // Later moves are ignored until a new ACTION_DOWN lands on the ring.
                            dragging = false;
                        }
                    }

                    break;
            }
        }


        return result;
    }

    /**
     * Set to drag
     *
     * @param dragEnable if {@code true} then drag. else not.
     */
    public void setDraggingEnabled(boolean dragEnable) {
        draggingEnabled = dragEnable;
    }

    /**
     * Sets the maximum value.
     * Default is 100.
     *
     * @param max the new maximum value
     */
    public void setMax(int max) {
        // currentProgress is not re-clamped here; it is only brought into range on the next
        // setProgress.
        maxProgress = max;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener l) {
        listener = l;
    }

    /**
     * Clamps the value and redraws without calling the listener.
     */
    public void setProgress(float progress) {
        currentProgress = clampProgress(progress);
        invalidate();
    }

    /**
     * Example: w 200, h 160 and a 6 px stroke give radius 80 - 15 = 65, centre (100, 80) and
     * ringBounds from (35, 15) to (165, 145). The compound assignment truncates the float margin
     * into the int radius.
     */
    public void updateWH(int w, int h) {
        viewWidth = w;
        viewHeight = h;

        radius = Math.min(w, h) / 2;
        radius -= strokeWidth * strokeScale;        // Leave some area smooth painting dots

        centerX = w / 2;
        centerY = h / 2;

        ringBounds = new RectF();
        ringBounds.left = centerX - radius;
        ringBounds.top = centerY - radius;
        ringBounds.right = centerX + radius;
        ringBounds.bottom = centerY + radius;
    }

    /**
     * Called on each touch-driven progress change.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(float progress);
    }

}
