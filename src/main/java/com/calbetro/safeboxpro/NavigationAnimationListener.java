package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the image navigation panel as its slide-in animation starts, so it is seen moving in.
 */
class NavigationAnimationListener implements Animation.AnimationListener {
	final SafeboxImageviewerActivity activity;

	NavigationAnimationListener(SafeboxImageviewerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing happens at the end; the panel stays visible once the animation finishes.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.navigationPanel.setVisibility(View.VISIBLE);
	}
}
