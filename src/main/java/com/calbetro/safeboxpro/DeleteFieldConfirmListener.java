/*
 * Yes-button callback of the delete dialog: it passes the row captured at the delete tap to the
 * activity's animated removal.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.PressCallback;

class DeleteFieldConfirmListener implements PressCallback {

	final DeleteFieldClickListener listener;
	private final View view;

	DeleteFieldConfirmListener(DeleteFieldClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onPress() {
		listener.activity.animateItemRemoval(view);
	}

}
