/*
 * One-shot listener that, after the items list is laid out, resizes the buttons of every row in
 * it. It then unregisters from the list's view tree observer.
 */
package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.utils.AppLog;

class ItemsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SafeboxTemplateEditActivity activity;

	ItemsLayoutListener(SafeboxTemplateEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		AppLog.logInfo("SafeboxGroupEditActivity.OnGlobalLayoutListener()");

		LinearLayout itemsLayout = (LinearLayout) activity.findViewById(R.id.items_layout);
		// Runs after layout, so every row already has its measured size.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			// resize buttons
			activity.resizeItemButtons(itemsLayout.getChildAt(i));
		}

		// Removal stops this from running again on later layout passes; before Jelly Bean only the
		// older method name exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.itemsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

}
