/*
 * Scales one view evenly on both axes toward a target chosen by flag: TYPE_ENLARGE picks
 * enlargeValues and TYPE_NARROW picks narrowValues. start moves from the normal size 1 to the
 * target, and startA plays the reverse, from the target back to 1.
 */
package com.tencent.seenew.anim.match;

import android.animation.ObjectAnimator;
import android.view.View;

public class MatchScaleAnim extends BaseMatchAnim {
	public static final int TYPE_ENLARGE = 1;
	public static final int TYPE_NARROW = 2;
	private float enlargeValues;
	private float narrowValues;

	public MatchScaleAnim(long duration, long delay, View view, float enlargeValues, float narrowValues, int flag) {
		super(duration, delay, view);
		this.enlargeValues = enlargeValues;
		this.narrowValues = narrowValues;
		this.flag = flag;
	}

	public void start(long duration, long delay, View view, int flag) {
		// Any flag other than the two types leaves both targets at 0, so start shrinks the view
		// until it vanishes.
		float scaleX = 0, scaleY = 0;
		if (flag==TYPE_ENLARGE) {
			scaleX = scaleY = enlargeValues;
		} else if(flag==TYPE_NARROW){
			scaleX = scaleY = narrowValues;
		}
		// For example, enlargeValues 1.2 with TYPE_ENLARGE scales from 1 to 1.2. X and Y get the
		// same delay and duration, so they move together.
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", new float[] {1,scaleX  });
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1, scaleY });
		scaleXAnim.setDuration(duration);
		scaleYAnim.setDuration(duration);
		scaleXAnim.setStartDelay(delay);
		scaleYAnim.setStartDelay(delay);
		scaleXAnim.start();
		scaleYAnim.start();
	}
	
	@Override
	public void start() {
		start(this.duration, this.delay, this.view, this.flag);
	}
	
	public void startA() {
		float scaleX = 0, scaleY = 0;
		if (flag==TYPE_ENLARGE) {
			scaleX = scaleY = enlargeValues;
		} else if(flag==TYPE_NARROW){
			scaleX = scaleY = narrowValues;
		}
		// Begins at the target and ends at 1, which undoes what start did with the same flag.
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", new float[] {scaleX , 1 });
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", new float[] {scaleY , 1 });
		scaleXAnim.setDuration(duration);
		scaleYAnim.setDuration(duration);
		scaleXAnim.setStartDelay(delay);
		scaleYAnim.setStartDelay(delay);
		scaleXAnim.start();
		scaleYAnim.start();
	}

}
