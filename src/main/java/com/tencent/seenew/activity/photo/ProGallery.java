/*
 * Pages through items and zooms the one in the middle: every touch first goes to a
 * ScaleGestureDetector, whose callbacks scale the selected view between 1 and MAX_SCALE, and
 * dispatchTouchEvent then decides whether the rest of the gesture reaches the underlying Gallery,
 * pans the zoomed view, or is swallowed as part of a pinch. mScaledView is the shared state: a
 * pinch sets it, panning and area reports read it, and resetScale clears it, which happens
 * whenever the selection moves to a new position. After each scale or pan step the listener gets
 * the visible part of the view in its unscaled coordinates.
 */
package com.tencent.seenew.activity.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.view.Gallery;

/**
 * The preview gallery: pages through items and lets the one in the middle be pinch-zoomed. While
 * an item is zoomed, a one-finger drag moves it instead of paging.
 */
public class ProGallery extends Gallery {
    /**
     * Upper bound of the pinch zoom; the lower bound is 1, so an item never shrinks below its
     * laid-out size.
     */
    private static final float MAX_SCALE = 4f;

    public interface OnProGalleryListener {
        /** A new item has settled in the middle. */
        void onSlot(int position, View view, ViewGroup parent);

        View onCreateView(int position, View convertView, ViewGroup parent);

        void onViewDetached(int position, View view, ViewGroup parent, boolean createNew);

        void onDestroyView(int position, View view, ViewGroup parent);

        void onscaleBegin(int position, View view, ViewGroup parent);

        void onShowAreaChanged(int position, View view, Gallery.RegionDrawableData region);
    }

    private OnProGalleryListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * View being pinched or left zoomed; set in onScaleBegin, cleared by resetScale, null when
     * nothing is zoomed.
     */
    private View mScaledView;
    /**
     * Pointer position of the previous event while dragging a zoomed item, so each move pans by
     * the difference.
     */
    private float mLastX, mLastY;
    /**
     * -1 before any selection, so the first selected position is always reported through onSlot.
     */
    private int mSlotPosition = -1;
    /**
     * True from the moment a second pointer appears until the gesture's final up or cancel;
     * meanwhile every event is swallowed.
     */
    private boolean mMultiTouch;

    public ProGallery(Context context) {
        this(context, null);
    }

    public ProGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Only the selected item zooms; returning false when none is selected makes the
                // detector ignore the pinch.
                View view = getSelectedView();
                if (view == null) {
                    return false;
                }
                mScaledView = view;
                if (mListener != null) {
                    mListener.onscaleBegin(getSelectedItemPosition(), view, ProGallery.this);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor and clamps it to [1,
                // MAX_SCALE], e.g. 3.5 × 1.3 = 4.55 becomes 4. X and Y are set together, so later
                // code reads only scaleX.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScaledView.getScaleX() * detector.getScaleFactor()));
                mScaledView.setScaleX(scale);
                mScaledView.setScaleY(scale);
                notifyShowArea();
                return true;
            }
        });
        // Tracks slot changes even when no outside listener is set; setOnItemSelectedListener
        // replaces it with a wrapper that does the same.
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSlotChanged(position, view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnNoBlankListener(OnProGalleryListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(final com.tencent.view.AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the caller's listener, so the old item's zoom is already undone when
                // the caller hears of the new selection.
                onSlotChanged(position, view);
                if (listener != null) {
                    listener.onItemSelected(ProGallery.this, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingSelected(ProGallery.this);
                }
            }
        });
    }

    private void onSlotChanged(int position, View view) {
        // A repeated selection of the same position is ignored, so it neither resets the zoom nor
        // calls onSlot again.
        if (position != mSlotPosition) {
            mSlotPosition = position;
            resetScale(false);
            if (mListener != null) {
                mListener.onSlot(position, view, this);
            }
        }
    }

    /** Undoes a zoom of the current item; false when nothing was zoomed. */
    public boolean resetScale(boolean animate) {
        View view = mScaledView;
        // Forgotten even when the view turns out unzoomed, so isZoomed is false afterwards either
        // way.
        mScaledView = null;
        if (view == null || (view.getScaleX() == 1f && view.getTranslationX() == 0f && view.getTranslationY() == 0f)) {
            return false;
        }
        if (animate) {
            // mScaledView is already null, so touches reach the gallery again while the view is
            // still shrinking over these 200 ms.
            view.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(200).start();
        } else {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }
        return true;
    }

    private boolean isZoomed() {
        return mScaledView != null && mScaledView.getScaleX() > 1f;
    }

    private void notifyShowArea() {
        if (mListener == null || mScaledView == null) {
            return;
        }
        View view = mScaledView;
        float scale = view.getScaleX();
        Gallery.RegionDrawableData region = new Gallery.RegionDrawableData();
        region.mScale = scale;
        // Visible box in the view's unscaled coordinates, with the default pivot at the centre: a
        // 1000×800 view at scale 2 with translationX 100 gives w=500, h=400, left=250−50=200,
        // top=200, so the area is (200,200,700,600).
        float w = view.getWidth() / scale, h = view.getHeight() / scale;
        float left = (view.getWidth() - w) / 2 - view.getTranslationX() / scale;
        float top = (view.getHeight() - h) / 2 - view.getTranslationY() / scale;
        region.mShowArea.set((int) left, (int) top, (int) (left + w), (int) (top + h));
        mListener.onShowAreaChanged(getSelectedItemPosition(), view, region);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, including those swallowed below, so a pinch can start
        // while the item is zoomed.
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (event.getPointerCount() > 1 && !mMultiTouch) {
            // a pinch: the gallery must not take it for a tap or a fling
            mMultiTouch = true;
            // A copy of the event turned into a cancel makes the Gallery drop whatever tap, scroll
            // or fling it was tracking.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (mMultiTouch) {
            // Only the final up or a cancel ends pinch mode; lifting one of two fingers keeps
            // swallowing, so the remaining finger neither pages nor pans.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mMultiTouch = false;
            }
            return true;
        }
        // While zoomed, no event reaches the Gallery: one finger pans, and paging waits until the
        // zoom is reset.
        if (isZoomed()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Start of the drag; without it the first move would jump by the distance from
                    // the previous gesture's last point.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    panBy(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Moves the zoomed item, keeping it over its own box. */
    private void panBy(float dx, float dy) {
        View view = mScaledView;
        // Half the extra width from scaling: a 1000-pixel-wide view at scale 2 may shift at most
        // 500 either way, which keeps its scaled edges at or beyond its own box; at scale 1 the
        // limit is 0.
        float maxX = view.getWidth() * (view.getScaleX() - 1) / 2;
        float maxY = view.getHeight() * (view.getScaleY() - 1) / 2;
        view.setTranslationX(Math.max(-maxX, Math.min(maxX, view.getTranslationX() + dx)));
        view.setTranslationY(Math.max(-maxY, Math.min(maxY, view.getTranslationY() + dy)));
        notifyShowArea();
    }
}
