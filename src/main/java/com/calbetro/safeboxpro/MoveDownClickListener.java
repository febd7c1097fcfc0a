/*
 * Moves a field row one place down. The row slides down by its own height while the row below
 * slides up by its own height, both over 500 ms. When the lower row's animation ends, the two
 * views are swapped in the layout. The last row instead shows a short notice.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

class MoveDownClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;
	private final View view;

	MoveDownClickListener(SafeboxTemplateEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		int index = activity.itemsLayout.indexOfChild(view);
		// The last row, e.g. index 4 of 5 children, has no row below to swap with.
		if (index == activity.itemsLayout.getChildCount() - 1) {
			Toaster.shortInfo(activity.getContext(), R.string.this_field_already_last);
		} else {
			AnimationSet anim = new AnimationSet(false);
			// Y goes from 0 to one own height, so the row ends where the next row began when both
			// have the same height.
			anim.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1));
			anim.setDuration(500);
			anim.setInterpolator(new AccelerateInterpolator());

			AnimationSet anim2 = new AnimationSet(false);
			anim2.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
			anim2.setDuration(500);
			anim2.setInterpolator(new AccelerateInterpolator());

			// Only anim2 carries the listener; both animations have the same duration, so its end
			// also marks the end of the moved row's slide.
			anim2.setAnimationListener(new MoveDownAnimationListener(this, index, view));

			view.startAnimation(anim);
			activity.itemsLayout.getChildAt(index + 1).startAnimation(anim2);
		}
	}

}
