/*
 * Rotates one view between two whole-degree angles with an ObjectAnimator on its rotation
 * property.
 */
package com.tencent.seenew.anim.match;

import android.animation.ObjectAnimator;
import android.view.View;

public class MatchRotateAnim extends BaseMatchAnim {
	private int fromDegree;
	private int toDegree;

	public MatchRotateAnim(long duration, long delay, View view, int fromDegree, int toDegree) {
		super(duration, delay, view);
		this.fromDegree = fromDegree;
		this.toDegree = toDegree;
	}

	/**
	 * The angles come from the fields set in the constructor. For example, 0 and 90 turn the view
	 * a quarter turn clockwise once the delay has passed.
	 */
	public void start(long duration, long delay, View view, int flag) {

		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", new float[] { fromDegree, toDegree });
		rotation.setStartDelay(delay);
		rotation.setDuration(duration);
		rotation.start();
	}
	
	@Override
	public void start() {
		// Passes the stored duration, delay, view and flag to the four-argument start.
		start(this.duration, this.delay, this.view, this.flag);
	}
}
