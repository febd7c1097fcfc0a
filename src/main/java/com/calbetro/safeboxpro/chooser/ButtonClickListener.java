/*
 * Handles a press on a dialog button row: it gives a short vibration, dismisses the dialog unless
 * it was set to stay open, then runs the caller's handler.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class ButtonClickListener implements View.OnClickListener {

	final AppDialog dialog;
	private final boolean keepOpen;
	private final PressCallback action;

	ButtonClickListener(AppDialog dialog, boolean keepOpen, PressCallback action) {
		this.dialog = dialog;
		this.keepOpen = keepOpen;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(dialog.context);
		// Dismissing first still lets the handler read dialog views, which
		// DoNotShowOnPressListener does when it calls isChecked.
		if (!keepOpen) {
			dialog.dismiss();
		}
		if (action != null) {
			action.onPress();
		}
	}
}
