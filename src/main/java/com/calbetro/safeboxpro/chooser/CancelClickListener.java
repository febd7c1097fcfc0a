/*
 * Handles a button in an OptionsPanel dialog: it vibrates, tells the panel's callback onConfirm,
 * then dismisses the dialog.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.View;

import com.calbetro.utils.Vibro;

class CancelClickListener implements View.OnClickListener {

	final OptionsPanel parent;
	private final Dialog dialog;

	CancelClickListener(OptionsPanel parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(parent.getContext());
		// The callback runs before the dismiss, unlike ButtonClickListener, so it still sees the
		// dialog open.
		parent.callback.onConfirm();
		dialog.dismiss();
	}
}
