// Stand-in for SwipeBackLayout (not served by any registry): a drag from the left edge moves the window's content with the finger and closes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * attachToActivity puts this layout between the decor view and its first child, the window's
 * content. A drag that starts within the edge size (default 20dp) of the left edge moves that
 * content right with the finger; released past a third of the width, it finishes the activity,
 * otherwise the content snaps back. Only EDGE_LEFT is tracked.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Only the left edge is defined here; the library also has right, bottom and all-edges flags.
     */
    public static final int EDGE_LEFT = 1;

    private final int touchSlop;
    private int edgeSize;
    private int trackingEdges = EDGE_LEFT;
    private Activity activity;
    private View content;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The width in px, from the left edge, in which a drag may start. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /** EDGE_LEFT turns tracking on; 0 turns it off. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        decor.removeView(child);
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, params);
        content = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                if (!dragging) {
                    tracking = false;
                }
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(ev)) {
                    content.setTranslationX(Math.max(0f, ev.getX() - downX));
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                // The release is decided by distance alone, at a third of the width; the library's
                // default threshold is 0.3 of the width, and a fling to the right also closes the
                // activity.
                if (dragging && content.getTranslationX() > getWidth() / 3f) {
                    activity.finish();
                } else if (content != null) {
                    // The content jumps back at once; the library animates it back, and off screen
                    // when closing.
                    content.setTranslationX(0f);
                }
                return endTracking();
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationX(0f);
                }
                return endTracking();
            default:
                return tracking;
        }
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = content != null && (trackingEdges & EDGE_LEFT) != 0 && downX <= edgeSize;
    }

    /** Whether a drag is under way, starting it once the finger has moved right past the slop. */
    private boolean checkDragStart(MotionEvent ev) {
        if (tracking && !dragging) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (dx > touchSlop && dx > Math.abs(dy)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private boolean endTracking() {
        boolean wasTracking = tracking;
        tracking = false;
        dragging = false;
        return wasTracking;
    }
}
