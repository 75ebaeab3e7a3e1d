/*
 * Loops an idle animation on three images: the heart sinks by 6 dp while shrinking slightly, and
 * the big and small stars pulse between full and half size. Each AnimatorSet is built and started
 * once during construction and kept in mAnimatorSets. The window attach and detach callbacks walk
 * that list to resume or stop the sets.
 */
package com.tencent.seenew.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.tencent.seenew.R;
import com.tencent.util.Utils;

public class FeedsStarView extends RelativeLayout {
    private ImageView mHeartView;
    private ImageView mBigStar;
    private ImageView mSmallStar;
    /**
     * Holds the three looping sets so they can be stopped and resumed together; it is filled only
     * during init, so its contents are fixed after construction.
     */
    private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();

    public FeedsStarView(Context context) {
        super(context);
        init(context);
    }

    public FeedsStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedsStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.feeds_star_layout, this, true);
        mHeartView = (ImageView) view.findViewById(R.id.heart);
        mBigStar = (ImageView) view.findViewById(R.id.big_star);
        mSmallStar = (ImageView) view.findViewById(R.id.small_star);
        // All three animations start at construction and repeat forever. They are cancelled on
        // detach and started again on attach.
        starHeartAnim();
        startScaleAnim(mBigStar);
        startScaleAnim(mSmallStar);
    }

    private void starHeartAnim() {
        // Utils.dp2Px converts the distance to pixels, so the size of the bob follows screen
        // density.
        int pxValue = Utils.dp2Px(getContext(), 6);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleByY = ObjectAnimator.ofFloat(mHeartView, "scaleY", 1F, 0.9F, 1F);
        scaleByY.setDuration(1000);
        // Repeats are set on each child animator because an AnimatorSet has no repeat count of its
        // own; with INFINITE, the set never ends by itself.
        scaleByY.setRepeatCount(ValueAnimator.INFINITE);
        // The path goes 0 to 6 dp and back to 0 over 1000 ms, in step with the scale, so the heart
        // shrinks as it sinks.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mHeartView, "translationY", 0, pxValue, 0);
        translation.setRepeatCount(ValueAnimator.INFINITE);
        translation.setDuration(1000);
        mAnimatorSet.play(scaleByY).with(translation);
        mAnimatorSet.start();
        mAnimatorSets.add(mAnimatorSet);
    }

    private void startScaleAnim(View view) {
        AnimatorSet mAnimatorSetStar = new AnimatorSet();
        ObjectAnimator smallStarScaleByX = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.5F, 1F);
        smallStarScaleByX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator smallStarScaleByY = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.5F, 1F);
        smallStarScaleByY.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration overrides the children's, so each pulse takes 1000 ms; with no
        // interpolator set, the children keep the default accelerate-decelerate curve.
        mAnimatorSetStar.setDuration(1000);
        mAnimatorSetStar.play(smallStarScaleByX).with(smallStarScaleByY);
        mAnimatorSetStar.start();
        mAnimatorSets.add(mAnimatorSetStar);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (AnimatorSet set : mAnimatorSets) {
            // isStarted is false after cancel, so only sets stopped by a detach are restarted.
            // Sets still running since construction are not restarted from the beginning.
            if (!set.isStarted()) {
                set.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the infinite repeats, so they no longer update a view that
        // has left the window.
        for (AnimatorSet set : mAnimatorSets) {
            set.cancel();
        }
        super.onDetachedFromWindow();
    }

}
