// Stands in for the YouTu reflect liveness check's flash layer
// (com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout): lights the screen in each colour of
// the sequence in turn, then clears.
package com.tencent.youtu.ytagreflectlivecheck.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YTReflectLayout extends FrameLayout {

    public interface OnStepListener {
        /** Colour {@code index} is showing; {@code index == colors.length} once all are done. */
        void onStep(int index);
    }

    private int[] mColors;
    private long mStepMs;
    private OnStepListener mListener;
    private int mIndex;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mIndex++;
            show();
        }
    };

    public YTReflectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(int[] colors, long stepMs, OnStepListener listener) {
        stop();
        mColors = colors;
        mStepMs = stepMs;
        mListener = listener;
        mIndex = 0;
        show();
    }

    public void stop() {
        removeCallbacks(mNext);
        setBackgroundColor(Color.TRANSPARENT);
        mListener = null;
    }

    private void show() {
        OnStepListener listener = mListener;
        if (mIndex < mColors.length) {
            setBackgroundColor(mColors[mIndex]);
            postDelayed(mNext, mStepMs);
        } else {
            stop();
        }
        if (listener != null) {
            listener.onStep(mIndex);
        }
    }
}
