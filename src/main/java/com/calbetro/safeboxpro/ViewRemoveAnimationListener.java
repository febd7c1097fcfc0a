/*
 * When a row's removal animation ends, posts a ViewRemoveRunnable. The row then leaves the layout
 * on a later UI pass, outside the animation callback.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class ViewRemoveAnimationListener implements Animation.AnimationListener {

	private final View view;
	final SafeboxTemplateEditActivity activity;

	ViewRemoveAnimationListener(SafeboxTemplateEditActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.itemsLayout.post(new ViewRemoveRunnable(this, view));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
