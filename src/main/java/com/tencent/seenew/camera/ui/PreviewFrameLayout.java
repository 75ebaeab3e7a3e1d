/*
 * A frame layout that passes each new width and height to a single listener, after its own size
 * handling, so code outside can react to the change.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the camera preview; it reports each new size of itself.
 */
public class PreviewFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private OnSizeChangedListener mListener;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes that come before a listener is set are not replayed to it later.
        if (mListener != null) {
            mListener.onSizeChanged(w, h);
        }
    }
}
