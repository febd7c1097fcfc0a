/*
 * Adds a new field row through the activity, using the tapped row's position, and animates it in.
 * Over 500 ms the row fades in, grows from zero height and slides up from half its own height; its
 * buttons are resized once it has been laid out.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.calbetro.utils.Vibro;

class InsertFieldClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;
	private final View view;

	InsertFieldClickListener(SafeboxTemplateEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		// Position of the tapped row in the list, passed to addItemView.
		int index = activity.itemsLayout.indexOfChild(view);

		View addedView = activity.addItemView(index, true);

		AnimationSet anim = new AnimationSet(false);
		anim.addAnimation(new AlphaAnimation(0.2f, 0.8f));
		// Y scales from 0 to 1 while X stays at 1, so the row unfolds vertically.
		anim.addAnimation(new ScaleAnimation(1, 1, 0, 1));
		// Starts half the row's own height below its final place and ends there.
		anim.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0));
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());

		addedView.startAnimation(anim);
		// resize buttons once the new view is laid out
		addedView.getViewTreeObserver().addOnGlobalLayoutListener(new InsertFieldLayoutListener(this, addedView));
	}

}
