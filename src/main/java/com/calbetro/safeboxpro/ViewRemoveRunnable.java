/*
 * Takes the row out of the items layout and adds the id from its tag to activity.items.
 */
package com.calbetro.safeboxpro;

import android.text.TextUtils;
import android.view.View;

class ViewRemoveRunnable implements Runnable {

	private final View view;
	final ViewRemoveAnimationListener listener;

	ViewRemoveRunnable(ViewRemoveAnimationListener listener, final View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		listener.activity.itemsLayout.removeView(view);

		// remember the id of the removed item
		String itemValueId = view.getTag().toString();
		// A row with an empty tag adds nothing.
		if (!TextUtils.isEmpty(itemValueId)) {
			listener.activity.items.add(itemValueId);
		}
	}

}
