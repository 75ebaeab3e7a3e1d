/*
 * Extends the framework Gallery in three ways. Every child is forced to full size. Library item
 * listeners are wrapped through ItemListeners so they receive this view. A scroll listener hears
 * one start and one end per drag. mScrolling links the two halves: onScroll sets it on the first
 * scroll of a gesture, and onTouchEvent clears it when the finger lifts or the gesture is
 * cancelled. A tap with no drag therefore fires neither callback.
 */
package com.tencent.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * A horizontally paged gallery of full-size items. Tells a scroll listener when the user starts
 * and ends moving it.
 */
@SuppressWarnings("deprecation")
public class Gallery extends android.widget.Gallery implements AdapterView<SpinnerAdapter> {

    /**
     * Both callbacks receive the selected position as it is at that moment.
     */
    public interface OnScollListener {
        void onScrollStart(int position);

        void onScrollEnd(int position);
    }

    /** The part of an item's drawable on screen, and its scale, after a zoom. */
    public static class RegionDrawableData {
        public final Rect mShowArea = new Rect();
        public float mScale = 1f;
    }

    private OnScollListener mScrollListener;
    /**
     * True from the first scroll of a drag until the matching up or cancel event.
     */
    private boolean mScrolling;

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollListener(OnScollListener listener) {
        mScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(ItemListeners.click(this, listener));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(ItemListeners.select(this, listener));
    }

    /** Every item fills the gallery, whatever size its layout params ask for. */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Overwrites the size in the params object passed in, before the framework adds the child.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mScrolling) {
            mScrolling = true;
            if (mScrollListener != null) {
                mScrollListener.onScrollStart(getSelectedItemPosition());
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The framework handles the event first, so the up or cancel is already processed when
        // onScrollEnd reads the position.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // mScrolling ensures an end is reported only for a drag whose start was reported.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrolling) {
            mScrolling = false;
            if (mScrollListener != null) {
                mScrollListener.onScrollEnd(getSelectedItemPosition());
            }
        }
        return handled;
    }
}
