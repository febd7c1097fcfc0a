/*
 * One-shot layout listener for an inserted row: on the first global layout it asks the activity to
 * resize that row's buttons, then unregisters itself.
 */
package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calbetro.safeboxpro.utils.AppLog;

class InsertFieldLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final InsertFieldClickListener listener;
	private final View view;

	InsertFieldLayoutListener(InsertFieldClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		AppLog.logInfo("SafeboxGroupEditActivity.OnGlobalLayoutListener()");

		listener.activity.resizeItemButtons(view);

		// Before Jelly Bean only removeGlobalOnLayoutListener exists. Removing the listener stops
		// the resize from repeating on every later layout pass.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

}
