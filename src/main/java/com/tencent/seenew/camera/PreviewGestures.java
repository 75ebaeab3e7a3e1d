/*
 * Routes touches from the render overlay to two detectors. While zoom is enabled, each event first
 * feeds the scale detector, which reports pinches to the zoom renderer, and a pinch in progress
 * takes the event. Otherwise the event goes to the gesture detector, whose single tap is passed to
 * the tap listener with the overlay as its view and the point cut to whole pixels.
 * setRenderOverlay must come before the first tap, or the listener gets a null view.
 */
package com.tencent.seenew.camera;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tencent.seenew.camera.ui.RenderOverlay;
import com.tencent.seenew.camera.ui.ZoomRenderer;

/**
 * Sorts the touches on the preview: a tap goes to the tap listener (focus), a pinch to the zoom
 * renderer while zoom is enabled. Nothing is handled while disabled.
 */
public class PreviewGestures {

    public interface SingleTapListener {
        void onSingleTapUp(View view, int x, int y);
    }

    private final SingleTapListener mTapListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private RenderOverlay mOverlay;
    private boolean mEnabled = true;
    private boolean mZoomEnabled;

    public PreviewGestures(Activity activity, SingleTapListener tapListener, ZoomRenderer zoomRenderer) {
        mTapListener = tapListener;
        mScaleDetector = new ScaleGestureDetector(activity, zoomRenderer);
        mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mTapListener.onSingleTapUp(mOverlay, (int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    /**
     * Returns false only while disabled, so the overlay falls back to its own touch handling;
     * every other event is claimed, which keeps the rest of the gesture coming here.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        if (mZoomEnabled) {
            // The scale detector sees each event before the tap detector so a pinch can take it;
            // once the pinch ends, later events reach the tap detector again.
            mScaleDetector.onTouchEvent(event);
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
