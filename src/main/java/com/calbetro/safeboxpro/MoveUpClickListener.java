/*
 * Moves a field row one place up. The row slides up by its own height while the row above slides
 * down by its own height, both over 500 ms. When the moved row's animation ends, the two views are
 * swapped in the layout. The first row instead shows a short notice.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

class MoveUpClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;
	private final View view;

	MoveUpClickListener(SafeboxTemplateEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		int index = activity.itemsLayout.indexOfChild(view);

		// Index 0 has no row above to swap with.
		if (index == 0) {
			Toaster.shortInfo(activity.getContext(), R.string.this_field_already_first);
		} else {
			AnimationSet anim = new AnimationSet(false);
			// Y ends at minus one own height, where the previous row began when both have the same
			// height.
			anim.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					-1));
			anim.setDuration(500);
			anim.setInterpolator(new AccelerateInterpolator());

			AnimationSet anim2 = new AnimationSet(false);
			anim2.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1));
			anim2.setDuration(500);
			anim2.setInterpolator(new AccelerateInterpolator());

			// The listener is on the moved row's animation; the neighbour's slide has the same
			// length.
			anim.setAnimationListener(new MoveUpAnimationListener(this, index, view));

			view.startAnimation(anim);
			activity.itemsLayout.getChildAt(index - 1).startAnimation(anim2);
		}
	}

}
