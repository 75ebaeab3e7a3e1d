/*
 * Slides one view by distanceX and distanceY, or slides it back, as chosen by flag. start moves
 * away from the resting place (translation 0), while startA begins at an offset and returns to 0.
 * The distances are read when each method runs, so the setters affect the next call.
 */
package com.tencent.seenew.anim.match;

import android.animation.ObjectAnimator;
import android.view.View;

public class MatchTranslateAnim extends BaseMatchAnim {
	private float distanceX = 0;
	private float distanceY = 0;

	public static final int TYPE_FORWARD = 1;
	public static final int TYPE_BACK = 2;

	public MatchTranslateAnim(long duration, long delay, View view, float distanceX, float distanceY, int flag) {
		super(duration, delay, view);
		this.distanceX = distanceX;
		this.distanceY = distanceY;
		this.flag = flag;
	}

	public float getDistanceX() {
		return distanceX;
	}

	public void setDistanceX(float distanceX) {
		this.distanceX = distanceX;
	}

	public float getDistanceY() {
		return distanceY;
	}

	public void setDistanceY(float distanceY) {
		this.distanceY = distanceY;
	}

	@Override
	public void start() {
		ObjectAnimator transX = null;
		ObjectAnimator transY = null;
		// Android's Y axis points down, so TYPE_FORWARD moves right and up, and TYPE_BACK moves
		// left and down.
		if (flag == TYPE_FORWARD) {
			transX = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0, distanceX });
			transY = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, -distanceY });
		} else if (flag == TYPE_BACK) {
			transX = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0, -distanceX });
			transY = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, distanceY });
		}
		// Any other flag leaves both animators null, so nothing moves.
		if (transX != null && transY != null) {
			transX.setDuration(duration);
			transY.setDuration(duration);
			transX.setStartDelay(delay);
			transY.setStartDelay(delay);
			transX.start();
			transY.start();
		}
	}
	
	public void startA() {
		ObjectAnimator transX = null;
		ObjectAnimator transY = null;
		// Each branch starts where start with the other flag ended. With distances 100 and 50,
		// start with TYPE_BACK ends at (-100, 50), and startA with TYPE_FORWARD returns from there
		// to (0, 0).
		if (flag == TYPE_FORWARD) {
			transX = ObjectAnimator.ofFloat(view, "translationX", new float[] { -distanceX , 0 });
			transY = ObjectAnimator.ofFloat(view, "translationY", new float[] { distanceY , 0 });
		} else if (flag == TYPE_BACK) {
			transX = ObjectAnimator.ofFloat(view, "translationX", new float[] { distanceX , 0 });
			transY = ObjectAnimator.ofFloat(view, "translationY", new float[] { -distanceY, 0 });
		}
		if (transX != null && transY != null) {
			transX.setDuration(duration);
			transY.setDuration(duration);
			transX.setStartDelay(delay);
			transY.setStartDelay(delay);
			transX.start();
			transY.start();
		}
	}

}
