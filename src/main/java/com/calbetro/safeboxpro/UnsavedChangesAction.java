/*
 * When pressed with unsaved edits, asks whether to save first, offering Yes, No and Cancel, with
 * the first two wired to save and close listeners built on this object. With no pending edits it
 * unlinks the template at once.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;

class UnsavedChangesAction implements PressCallback {
	final SafeboxCardEditActivity activity;

	UnsavedChangesAction(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		if (activity.hasUnsavedChanges()) {
			AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionWarningDrawable), new CardEditCancelListener(this));
			dialog.setTitle(R.string.data_was_changed);
			dialog.setMessageRes(R.string.unsaved_data_dialog_message);
			dialog.setButton1Content(null, R.string.yes, new CardEditSaveListener(this));
			dialog.setButton2Content(null, R.string.no, new CardEditCloseListener(this));
			dialog.setButton3Text(R.string.cancel, null);
			dialog.show();
		} else {
			// Unlinking happens directly only on this branch; with pending edits it is left to the
			// dialog's callbacks.
			activity.unlinkTemplate();
		}
	}
}
