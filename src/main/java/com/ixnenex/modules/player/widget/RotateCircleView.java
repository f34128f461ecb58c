/*
 * Shows its image cropped to a circle, with an optional border ring and background fill, and can
 * spin the image inside the circle around the view centre. Any change of image, size, padding or
 * border runs updateShader. It turns the drawable into a bitmap shader, fits it into the largest
 * centred square the way CENTER_CROP does, and sizes the border and image circles; updateMatrix
 * then applies the current rotation to that shader. Spinning is a Handler loop begun by start():
 * while the rotating flag is set, each run turns the image a step, redraws and reposts itself, so
 * clearing the flag ends the loop on its next run.
 */
package com.ixnenex.modules.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnenex.R;

public class RotateCircleView extends ImageView {

    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Milliseconds between rotation steps; it is static, so all instances share it.
     */
    private static int ROTATE_DELAY = 5;
    private final RectF imageBounds = new RectF();
    private final RectF borderBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private int bitmapWidth;
    private int bitmapHeight;
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;

    /**
     * Current angle in degrees, kept within (-360, 360) by advanceRotation.
     */
    private int rotation = 0;
    /**
     * Degrees added per tick; with the default of 1 and a 5 ms delay, a full turn takes at least
     * 1.8 s.
     */
    private int rotateStep = 1;
    private boolean rotating = false;

    private float imageRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    private boolean borderOverlay;
    private boolean disableCircularTransformation;

    /**
     * Set by init at the end of construction, not by window attachment; until then updateShader
     * only records pendingUpdate.
     */
    private boolean attached;
    /**
     * Records a shader rebuild asked for before init ran, such as an image set from the superclass
     * constructor; init replays it.
     */
    private boolean pendingUpdate;
    private Handler handler;
    private Runnable rotateRunnable;

    /**
     * This constructor skips styled attributes, so border and fill keep their field defaults.
     */
    public RotateCircleView(Context context) {
        super(context);
        init();
    }

    public RotateCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateCircleView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.RotateCircleView_rcvBorderWidth, 0);
        borderColor = a.getColor(R.styleable.RotateCircleView_rcvBorderColor, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.RotateCircleView_rcvBorderOverlay, false);
        fillColor = a.getColor(R.styleable.RotateCircleView_rcvFillColor, Color.TRANSPARENT);

        a.recycle();

        init();
    }

    /**
     * A BitmapDrawable's bitmap is used as it is; a ColorDrawable is drawn into a 2x2 bitmap;
     * other drawables are rendered at their intrinsic size. A drawable with no intrinsic size
     * reports -1, createBitmap throws, and the caught exception leaves null, so nothing is drawn.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void applyColorFilter() {
        // Field initializers run only after the superclass constructor, so a setColorFilter call
        // made during that constructor finds imagePaint still null.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    private void updateBitmap() {
        // With the circular transformation off, no bitmap is kept, and onDraw falls back to
        // ImageView's own drawing.
        if (disableCircularTransformation) {
            bitmap = null;
        } else {
            bitmap = toBitmap(getDrawable());
        }
        updateShader();
    }

    private void updateShader() {
        if (!attached) {
            pendingUpdate = true;
            return;
        }

        // Before the first layout there is no size to fit the image to; onSizeChanged calls this
        // again once there is.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no usable image, a redraw clears the old circle.
        if (bitmap == null) {
            invalidate();
            return;
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderBounds.set(calculateBounds());
        // The stroke is centred on the circle's edge, so taking off half the border width keeps it
        // inside the square: a 100 px square with a 4 px border gives radius 48 and a stroke from
        // 46 to 50 px from the centre.
        borderRadius = Math.min((borderBounds.height() - borderWidth) / 2f, (borderBounds.width() - borderWidth) / 2f);

        imageBounds.set(borderBounds);
        if (!borderOverlay && borderWidth > 0) {
            // Insets by one pixel less than the border on each side; in that example the image
            // square is 94 px with radius 47, one pixel under the stroke's inner edge so no gap
            // shows.
            imageBounds.inset(borderWidth - 1, borderWidth - 1);           // Border effect
        }
        imageRadius = Math.min(imageBounds.height() / 2f, imageBounds.width() / 2f);

        applyColorFilter();
        updateMatrix();
        invalidate();
    }

    /**
     * Largest square centred in the padded area: a 200x120 view with no padding gives a 120 px
     * square at left 40, top 0.
     */
    private RectF calculateBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to fill
        // the height with its width centred; otherwise it fills the width. A 400x200 bitmap in
        // 100x100 bounds gives scale 0.5 and dx = (100 - 200) / 2 = -50.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            //noinspection SuspiciousNameCombination
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            //noinspection SuspiciousNameCombination
            scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then moved to the origin of the bounds.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);

        // The rotation is applied to the shader last, about the view centre, so only the image
        // turns while the circle outline, fill and border stay still.
        shaderMatrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);

        // Until updateShader first builds a shader there is none; the matrix is applied once it
        // exists.
        if (bitmapShader != null) {
            bitmapShader.setLocalMatrix(shaderMatrix);
        }
    }

    protected void init() {
        // Created on the constructing thread, so rotation ticks run on that thread's looper.
        handler = new Handler();
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposts only while rotating is set, so after the flag is cleared the pending run
                // is the last one.
                if (isRotating()) {
                    advanceRotation();
                    handler.postDelayed(rotateRunnable, ROTATE_DELAY);
                }
            }
        };

        super.setScaleType(SCALE_TYPE);
        attached = true;

        // Replays a shader update that was asked for while the superclass constructor was still
        // running.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    protected void advanceRotation() {
        // Java's remainder keeps the sign, so negative steps keep the angle in (-360, 0], which
        // postRotate accepts.
        rotation += rotateStep;
        rotation %= 360;
        updateMatrix();
        postInvalidate();
    }


    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the fixed crop mode whatever the superclass holds.
        return SCALE_TYPE;
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public boolean isDisableCircularTransformation() {
        return disableCircularTransformation;
    }

    public boolean isRotating() {
        return rotating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransformation) {
            super.onDraw(canvas);
        } else if (bitmap != null) {
            // Draw order is fill, image, then border, each a circle; the fill shows only where the
            // image is transparent.
            if (fillColor != Color.TRANSPARENT) {
                canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), imageRadius, fillPaint);
            }
            canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), imageRadius, imagePaint);
            if (borderWidth > 0) {
                canvas.drawCircle(borderBounds.centerX(), borderBounds.centerY(), borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached while turning turns on when it is attached again.
        if (isRotating()) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The repost loop would otherwise keep the view and its bitmap alive once it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    /**
     * The loop stops after its next tick, and the angle is kept, so start() goes on from there.
     */
    public void pause() {
        setRotating(false);
        postInvalidate();
    }

    /**
     * Snaps the image back to upright at once; it does not stop a running loop.
     */
    public void resetRotate() {
        this.rotation = 0;
        updateMatrix();
        postInvalidate();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Only the paint colour changes and geometry is untouched, so the shader is not rebuilt.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    @Deprecated
    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    /**
     * Overlay changes the image bounds, so the shader geometry is rebuilt.
     */
    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by identity, so an equal but separate filter object is still
        // applied.
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        applyColorFilter();
        invalidate();
    }

    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircularTransformation == disableCircularTransformation) {
            return;
        }

        this.disableCircularTransformation = disableCircularTransformation;
        updateBitmap();
    }

    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Deprecated
    public void setFillColorResource(@ColorRes int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    /**
     * Every way of setting an image rebuilds the bitmap and shader from the new drawable.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    /**
     * The bounds depend on padding, so the shader geometry is worked out again.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }


    /**
     * Degrees per tick; negative values turn the image the other way.
     */
    public void setRotateStep(int delta) {
        rotateStep = delta;
    }

    /**
     * Only sets the flag: start() schedules the loop, and clearing the flag stops it at its next
     * tick.
     */
    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Clearing queued callbacks first keeps two loops from running at once, which would double the
     * turning speed. handler is set by init, so before then only a redraw is asked for.
     */
    public void start() {
        if (handler != null) {
            setRotating(true);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(rotateRunnable, ROTATE_DELAY);
        }
        postInvalidate();
    }
}
