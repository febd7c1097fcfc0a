/*
 * One-shot layout listener that the activity attaches to a single row. On the first global layout
 * it resizes that row's buttons, then unregisters itself.
 */
package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calbetro.safeboxpro.utils.AppLog;

class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View view;
	final SafeboxTemplateEditActivity activity;

	ViewLayoutListener(SafeboxTemplateEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		AppLog.logInfo("SafeboxGroupEditActivity.OnGlobalLayoutListener()");

		activity.resizeItemButtons(view);

		// Before Jelly Bean only removeGlobalOnLayoutListener exists. Removal stops the resize
		// from repeating on later layout passes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

}
