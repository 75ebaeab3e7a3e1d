/*
 * Fades one view's alpha from formAlpha to toAlpha, using the duration, delay and view held by
 * BaseMatchAnim.
 */
package com.tencent.seenew.anim.match;

import android.animation.ObjectAnimator;
import android.view.View;

public class MatchAlphaAnim extends BaseMatchAnim {
	private float formAlpha;
	private float toAlpha;
	public MatchAlphaAnim(long duration, long delay, View view,float formAlpha, float toAlpha) {
		super(duration, delay, view);
		this.formAlpha = formAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	public void start() {
		// Each call builds a new animator, so repeated starts run separate fades.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", new float[]{formAlpha,toAlpha});
		anim.setDuration(duration);
		anim.setStartDelay(delay);
		anim.start();
	}
}
