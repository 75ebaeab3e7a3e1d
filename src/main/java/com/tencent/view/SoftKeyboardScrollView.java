package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when the soft keyboard opens or closes: the window resizes for the
 * keyboard, so a shrink by more than a quarter of the old height counts as opened and growing
 * back by as much as closed.
 */
public class SoftKeyboardScrollView extends ScrollView {
    private SoftKeyboardChangedListener mListener;

    public interface SoftKeyboardChangedListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardScrollView(Context context) {
        super(context);
    }

    public SoftKeyboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyboardChangedListener(SoftKeyboardChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            mListener.onSoftKeyboardOpened();
        } else if (h - oldh > h / 4) {
            mListener.onSoftKeyboardClosed();
        }
    }
}
