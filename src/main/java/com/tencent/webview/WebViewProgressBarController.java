/*
 * Holds one status and at most one running ObjectAnimator on the bar's progress. Each enterStatus
 * call cancels the previous animation before starting the next, so statuses may come in any order.
 */
package com.tencent.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Drives a WebViewProgressBar through a page load: START shows it empty, LOADING creeps towards
 * 90% while the page comes in, DONE fills it and hides it.
 */
public class WebViewProgressBarController {

    public static final byte STATUS_START = 0;
    public static final byte STATUS_LOADING = 1;
    public static final byte STATUS_DONE = 2;

    private final WebViewProgressBar mBar;
    private byte mStatus = STATUS_START;
    private ObjectAnimator mAnimator;

    public WebViewProgressBarController(WebViewProgressBar bar) {
        mBar = bar;
        enterStatus(STATUS_START);
    }

    public byte getCurStatus() {
        return mStatus;
    }

    public void enterStatus(byte status) {
        // The status is set before the cancel below because cancelling a DONE animation still
        // calls its onAnimationEnd, which reads the status.
        mStatus = status;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (status == STATUS_START) {
            mBar.setProgress(0f);
            mBar.setVisibility(View.VISIBLE);
        } else if (status == STATUS_LOADING) {
            mBar.setVisibility(View.VISIBLE);
            // Decelerating over four seconds, the bar slows as it nears 0.9, leaving the last
            // tenth for DONE.
            animateTo(0.9f, 4000, null);
        } else if (status == STATUS_DONE) {
            animateTo(1f, 200, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If another status has been entered since, the bar stays visible.
                    if (mStatus == STATUS_DONE) {
                        mBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void animateTo(float target, long duration, Animator.AnimatorListener listener) {
        // The property name makes the animator call the bar's setProgress and getProgress, and
        // starting from the current value lets DONE continue from where LOADING stopped.
        mAnimator = ObjectAnimator.ofFloat(mBar, "progress", mBar.getProgress(), target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }
}
