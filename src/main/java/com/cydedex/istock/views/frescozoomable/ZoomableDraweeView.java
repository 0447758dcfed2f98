/*
 * Keeps its own zoom matrix, which onDraw applies to the canvas around the normal Drawee drawing.
 * Three gesture sources change it: a ScaleGestureDetector for pinches, a GestureDetector for drags
 * and double taps, and an optional caller-supplied detector for taps. Every change goes through
 * limitToBounds, which moves the matrix back so the zoomed view rectangle covers the view and then
 * redraws. Only uniform scales, translations and resets are applied, so the X scale entry gives
 * the zoom.
 */
package com.cydedex.istock.views.frescozoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.GenericDraweeView;

/**
 * Drawee view that zooms its image by pinching (1x to 4x) or double-tapping (1x / 2x), and pans
 * while zoomed. The image never leaves the view's edges.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    /**
     * Upper limit for the total scale, enforced in onScale.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch array that getScale reuses instead of allocating on each call.
     */
    private final float[] mMatrixValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector mTapDetector;
    /**
     * When false, a zoomed view stops its parent from intercepting the gesture.
     */
    private boolean mAllowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps each step so the total stays within [1, 4]. At 3x, a factor of 2 becomes
                // 4/3 and a factor of 0.2 becomes 1/3.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitToBounds();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag does not pan and is reported as unhandled.
                if (!isZoomed()) {
                    return false;
                }
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                limitToBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // If already zoomed, returns to 1x; otherwise zooms to 2x around the tap point.
                if (isZoomed()) {
                    mZoomMatrix.reset();
                } else {
                    mZoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                limitToBounds();
                return true;
            }
        });
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allowTouchInterceptionWhileZoomed) {
        mAllowTouchInterceptionWhileZoomed = allowTouchInterceptionWhileZoomed;
    }

    /**
     * Receives the touch events of this view too, for taps and presses.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapDetector = new GestureDetector(getContext(), tapListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Drags and double taps are ignored while a pinch is in progress, so moving two fingers
        // does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mTapDetector != null) {
            mTapDetector.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null && isZoomed() && !mAllowTouchInterceptionWhileZoomed) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event so the detectors receive the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Concatenated before super.onDraw so the image is drawn zoomed; restoring the count keeps
        // the matrix away from later drawing.
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float getScale() {
        mZoomMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The small margin keeps floating-point error after a return to 1x from counting as
        // zoomed.
        return getScale() > 1.01f;
    }

    /** Moves the zoomed view area back so it covers the whole view, then redraws. */
    private void limitToBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        mZoomMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Example: width 1000 at 2x, panned so the left edge is at 200, gives dx = -200. At 1x the
        // rectangle matches the view and nothing moves.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
        invalidate();
    }
}
