/*
 * A FrameLayout used as a plain container whose only added behaviour is verbose BEGIN and END log
 * lines around the superclass attach and detach callbacks, so the moments the camera screen enters
 * and leaves its window can be traced.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.seenew.camera.utils.LogUtil;

/**
 * Camera主界面
 */
public class CameraRootView extends FrameLayout {

    private static final String TAG = CameraRootView.class.getSimpleName();

    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        LogUtil.v(TAG, "[onAttachedToWindow] + BEGIN");
        super.onAttachedToWindow();
        LogUtil.v(TAG, "[onAttachedToWindow] + END");
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtil.v(TAG, "[onDetachedFromWindow] + BEGIN");
        super.onDetachedFromWindow();
        LogUtil.v(TAG, "[onDetachedFromWindow] + END");
    }
}
