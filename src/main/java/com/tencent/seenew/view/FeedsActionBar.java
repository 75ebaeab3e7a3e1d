/*
 * A two-button bar whose taps tilt two stacked layers and then report which button was pressed.
 * init inflates the layout into this view and makes the bar the click handler of the like and next
 * buttons. onClick starts playDownAnim and then calls the left or right callback of the nested
 * OnClickListener. playDownAnim rotates the top and background layers in opposite directions, and
 * each end listener chains into topViewUpAnim or bgViewUpAnim to rotate back to zero. The shared
 * isPlayingAnim flag is set when a tilt starts and cleared when a spring-back ends, and onClick
 * ignores both buttons while it is set.
 */
package com.tencent.seenew.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.seenew.R;

public class FeedsActionBar extends RelativeLayout implements View.OnClickListener {

    private FeedsStarView mLikeImageView;
    private ImageView mNextImageView;
    /**
     * Holds the nested FeedsActionBar.OnClickListener, not View's listener, so the bar's own View
     * click handling is left unchanged.
     */
    private FeedsActionBar.OnClickListener mOnClickListener;

    private LinearLayout mBgView;
    private LinearLayout mTopView;

    /**
     * Set at the start of each tilt and read by onClick to drop taps that arrive mid-animation.
     */
    private boolean isPlayingAnim;

    public FeedsActionBar(Context context) {
        super(context);
        init(context);
    }

    public FeedsActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedsActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing attachToRoot as true makes the layout's views children of this RelativeLayout,
        // so the findViewById calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.feeds_action_bar, this, true);

        mBgView = view.findViewById(R.id.mBgView);
        mTopView = view.findViewById(R.id.topView);

        mLikeImageView = view.findViewById(R.id.like_feeds);
        mLikeImageView.setOnClickListener(this);

        mNextImageView = view.findViewById(R.id.next_feeds);
        mNextImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_feeds:
                if (!isPlayingAnim) {
                    // The like button passes isRight false, so the top layer turns to -3 degrees
                    // and the background turns to +3. The callback below fires at tap time,
                    // without waiting for the animation to finish.
                    playDownAnim(false, true);

                    if (mOnClickListener != null) {
                        mOnClickListener.onLeftClick();
                    }
                }
                break;
            case R.id.next_feeds:
                if (!isPlayingAnim) {
                    playDownAnim(true, true);

                    if (mOnClickListener != null) {
                        mOnClickListener.onRightClick();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Compares a raw point against the view's on-screen rectangle, built from getLocationOnScreen
     * plus its measured size, with edges counted as inside.
     */
    private boolean isTouchPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Tilts the top and background layers in opposite directions;
     * if needUp is set, both spring back afterwards.
     */
    private void playDownAnim(boolean isRight, boolean needUp) {
        isPlayingAnim = true;

        // Right gives +3 degrees for the top layer, left gives -3, and the background always takes
        // the negated value so the two layers split apart.
        final int rotation;
        if (isRight) {
            rotation = 3;
        } else {
            rotation = -3;
        }
        // The pivot is the bottom centre, so a layer 300 px wide pivots at x = 150 and tips around
        // its bottom edge instead of its middle.
        mTopView.setPivotX(mTopView.getWidth() / 2);
        mTopView.setPivotY(mTopView.getHeight());
        mTopView.animate().setDuration(200).rotation(rotation).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (needUp) {
                    topViewUpAnim();
                }
            }
        }).start();


        mBgView.setPivotX(mBgView.getWidth() / 2);
        mBgView.setPivotY(mBgView.getHeight());
        mBgView.animate().setDuration(200).rotation(-rotation).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (needUp) {
                    bgViewUpAnim();
                }
            }
        }).start();
    }

    private void topViewUpAnim() {
        // A tension of 5 makes the top layer swing past zero much more than the background, which
        // uses the default tension of 2.
        mTopView.animate().setDuration(300).rotation(0).setInterpolator(new OvershootInterpolator(5)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both spring-backs reset the same flag, so whichever of the two finishes first
                // re-enables taps.
                isPlayingAnim = false;
            }
        }).start();
    }

    private void bgViewUpAnim() {
        mBgView.animate().setDuration(300).rotation(0).setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isPlayingAnim = false;
            }
        }).start();
    }

    /**
     * Overloads View.setOnClickListener through the nested interface type. Passing null leaves the
     * animations running with no callbacks.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
