/*
 * Handles the file selector's cancel button: it vibrates, closes the dialog and reports onCancel
 * through the generic callback.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class FileSelectorCancelListener implements View.OnClickListener {

	final FileSelector owner;

	FileSelectorCancelListener(FileSelector owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(owner.context);
		// dismiss does not fire the dialog's cancel listener, so onCancel is reported once, from
		// the next line.
		owner.dialog.dismiss();
		owner.callback.onCancel();
	}
}
