/*
 * Turns a pinch into a zoom index and draws the zoom ratio at the overlay centre while the pinch
 * lasts. The scale detector calls onScaleBegin, then onScale, then onScaleEnd. Begin records the
 * starting index and tells the listener, each scale step moves the index and reports any change,
 * and end hides the text. The index range comes from setZoomMax and the shown ratio from
 * setZoomValue, both set from outside.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom: the pinch scale moves the zoom index over 0..max, and the zoom ratio is shown
 * (e.g. "1.5x") while the pinch lasts.
 */
public class ZoomRenderer implements RenderOverlay.Renderer, ScaleGestureDetector.OnScaleGestureListener {

    public interface OnZoomChangedListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomValueChanged(int index);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RenderOverlay mOverlay;
    private OnZoomChangedListener mListener;
    private int mZoomMax;
    private int mZoom;
    /**
     * Starts at 100, so 1.0x shows until a value is given.
     */
    private int mZoomValue = 100;
    private int mStartZoom;
    private float mScale;
    private boolean mScaling;
    private int mCenterX, mCenterY;

    public ZoomRenderer(Context context) {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setZoomMax(int zoomMax) {
        mZoomMax = zoomMax;
    }

    public void setZoom(int index) {
        mZoom = index;
    }

    /** The ratio of the current zoom, in hundredths (100 = 1x). */
    public void setZoomValue(int value) {
        mZoomValue = value;
        update();
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mScaling) {
            // Keeps one decimal by integer division; e.g. 150 shows 1.5x, and 125 shows 1.2x
            // because the last digit is dropped.
            String text = (mZoomValue / 100) + "." + (mZoomValue % 100 / 10) + "x";
            canvas.drawText(text, mCenterX, mCenterY, mTextPaint);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScaling = true;
        mStartZoom = mZoom;
        mScale = 1f;
        if (mListener != null) {
            mListener.onZoomStart();
        }
        update();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor covers one step only, so multiplying the factors gives the total scale since
        // the pinch began.
        mScale *= detector.getScaleFactor();
        // A total scale of 1 keeps the start index, and each extra 1.0 of scale adds the full
        // range; e.g. start 10, max 30 and scale 1.5 give 10 + 15 = 25. The next line clamps the
        // result to 0..max.
        int zoom = Math.round(mStartZoom + (mScale - 1f) * mZoomMax);
        zoom = Math.max(0, Math.min(mZoomMax, zoom));
        // The listener hears only real changes, so small finger moves within one index step send
        // nothing.
        if (zoom != mZoom) {
            mZoom = zoom;
            if (mListener != null) {
                mListener.onZoomValueChanged(zoom);
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaling = false;
        if (mListener != null) {
            mListener.onZoomEnd();
        }
        update();
    }

    private void update() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }
}
