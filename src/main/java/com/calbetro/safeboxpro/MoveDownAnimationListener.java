/*
 * Waits for the slide of the lower neighbour to finish, then posts a MoveDownRunnable. The row
 * swap therefore happens on a later pass of the UI queue rather than inside the animation
 * callback.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class MoveDownAnimationListener implements Animation.AnimationListener {

	final MoveDownClickListener listener;
	/**
	 * Position of the moved row when the move started.
	 */
	private final int index;
	private final View view;

	MoveDownAnimationListener(MoveDownClickListener listener, int index, final View view) {
		this.listener = listener;
		this.index = index;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listener.activity.itemsLayout.post(new MoveDownRunnable(this, index, view));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
