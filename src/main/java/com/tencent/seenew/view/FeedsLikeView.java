/*
 * Plays a one-shot like burst: the view stays hidden until showLikeAnim makes it visible, pops the
 * heart and, 100 ms later, the background line, then hides everything again. starHeartAnim drives
 * each image through a grow phase and then a delayed shrink-and-fade phase. Two Handler posts time
 * the line's start and the final cleanup. The isPlayingAnim flag is shared by showLikeAnim and the
 * cleanup runnable, so calls made during a burst are dropped.
 */
package com.tencent.seenew.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.seenew.R;

public class FeedsLikeView extends RelativeLayout {
    private ImageView mHeartView;
    private ImageView mBgLine;
    /**
     * True from the start of a burst until the 900 ms cleanup runs; while set, showLikeAnim does
     * nothing.
     */
    private boolean isPlayingAnim;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view, which is normally the main thread where view and animator calls must
     * run.
     */
    private Handler mHandler = new Handler();

    public FeedsLikeView(Context context) {
        super(context);
        init(context);
    }

    public FeedsLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedsLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The children and the view itself start GONE, so nothing shows until showLikeAnim runs.
        View view = LayoutInflater.from(context).inflate(R.layout.feeds_like_view, this, true);
        mHeartView = (ImageView) view.findViewById(R.id.heart);
        mHeartView.setVisibility(View.GONE);
        mBgLine = (ImageView) view.findViewById(R.id.line_bg);
        mBgLine.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    public void showLikeAnim(){
        if (!isPlayingAnim) {
            isPlayingAnim = true;
            this.setVisibility(View.VISIBLE);
            starHeartAnim(mHeartView, 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    starHeartAnim(mBgLine, 200);
                }
            }, 100);

            // The 900 ms matches the longest timeline. The line starts at 100 ms and takes 200 ms
            // to grow, then 300 ms delay and 300 ms fade, ending at 900. The heart takes 300 + 300
            // + 300 = 900.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    mHeartView.setVisibility(View.GONE);
                    mBgLine.setVisibility(View.GONE);
                    // The fade left scale at 0.5 and alpha at 0, so both images are set back to 1.
                    resetAnim(mHeartView);
                    resetAnim(mBgLine);
                    isPlayingAnim = false;
                }
            }, 900);
        }
    }

    /**
     * Each single-value animator takes its start from the view's current property, so this
     * zero-duration set jumps scale and alpha straight to 1.
     */
    private void resetAnim(View view) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleHeartY = ObjectAnimator.ofFloat(view, "scaleY", 1F);
        ObjectAnimator scaleHeartX = ObjectAnimator.ofFloat(view, "scaleX", 1F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f);
        mAnimatorSet.play(scaleHeartX).with(scaleHeartY).with(alpha);
        mAnimatorSet.setDuration(0);
        mAnimatorSet.start();
    }

    /**
     * Grow phase: over the given duration, scale goes 0.1 to 1.2 to 1 and alpha goes 0 to 1, all
     * under an overshoot interpolator.
     */
    private void starHeartAnim(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        AnimatorSet mAnimatorSet1 = new AnimatorSet();
        ObjectAnimator scaleHeartY = ObjectAnimator.ofFloat(view, "scaleY", 0.1F, 1.2F, 1F);
        ObjectAnimator scaleHeartX = ObjectAnimator.ofFloat(view, "scaleX", 0.1F, 1.2F, 1F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        mAnimatorSet1.setDuration(duration);
        mAnimatorSet1.setInterpolator(new OvershootInterpolator());
        mAnimatorSet1.play(alpha).with(scaleHeartY).with(scaleHeartX);
        AnimatorSet mAnimatorSetEnd = new AnimatorSet();
        ObjectAnimator scaleHeartYEnd = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.5F);
        ObjectAnimator scaleHeartXEnd = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.5F);
        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        mAnimatorSetEnd.setDuration(300);
        mAnimatorSetEnd.setInterpolator(new OvershootInterpolator());
        // Because before() chains this set after the grow phase, the delay counts from the end of
        // growth. The image holds at full size for 300 ms, then shrinks to half size and fades
        // out.
        mAnimatorSetEnd.setStartDelay(300);
        mAnimatorSetEnd.play(scaleHeartXEnd).with(scaleHeartYEnd).with(alphaEnd);
        mAnimatorSet.play(mAnimatorSet1).before(mAnimatorSetEnd);
        mAnimatorSet.start();
    }
}
