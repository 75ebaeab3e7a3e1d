/*
 * Acts as a pull-to-refresh header: PtrFrameLayout calls the PtrUIHandler callbacks, and each one
 * steers a single Lottie animation. Position changes rewind the animation while the pull is short
 * and start it once the pull passes the refresh offset. Refresh completion cancels the animation,
 * and reset rewinds it to progress zero.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.seenew.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class LoadingHeader extends FrameLayout implements PtrUIHandler {
    private static final String TAG = "LoadingHeader";

    private View view;
    private LottieAnimationView lottieAnimationView;

    public LoadingHeader(Context context) {
        this(context, null);
    }

    public LoadingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with attachToRoot false and then added explicitly, so view holds
        // the inflated root rather than this layout.
        view = LayoutInflater.from(getContext()).inflate(R.layout.find_fragment_loading_head, this, false);
        addView(view);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.animation_view_click);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        lottieAnimationView.setProgress(0f);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        lottieAnimationView.cancelAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Example with an offset to refresh of 90 px: a position of 20 is under 90 / 3 = 30
        // (integer division) and rewinds. A position of 60 returns early and rewinds only when
        // status is 2. A position of 100 starts playback if the finger is still down and status is
        // 2.
        final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        //偏移量小于刷新高度的1/3时复位
        if (currentPos < mOffsetToRefresh / 3) {
            lottieAnimationView.setProgress(0f);
        }
        if (currentPos < mOffsetToRefresh) {
            if (status == 2) {
                //复位
                lottieAnimationView.setProgress(0f);
            }
            return;
        }

        //释放刷新动画
        if (isUnderTouch && status == 2) {
            lottieAnimationView.playAnimation();
        }
    }

}
