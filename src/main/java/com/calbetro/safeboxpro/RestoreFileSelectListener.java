/*
 * Handles the backup file chooser for restore. Every outcome gives a short vibration. A cancel or
 * a null selection finishes the backup activity, and a chosen file opens a confirmation dialog.
 * That dialog's Yes, No and cancel callbacks keep this object as parent, and ConfirmRestoreAction
 * starts the restore.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

class RestoreFileSelectListener implements SingleFileCallback {
	final SafeboxBackupActivity activity;

	RestoreFileSelectListener(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		Vibro.doShort(activity);
		activity.finish();
	}

	@Override
	public void onFileSelected(File xmlFile) {
		Vibro.doShort(activity);
		if (xmlFile != null) {
			final AppDialog dlg = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionQuestionDrawable), new RestoreCancelListener(this));
			dlg.setTitle(R.string.confirmation);
			// The file name goes on a new line after the question text, followed by a question
			// mark.
			String message = activity.getString(R.string.are_you_sure_to_restore) + '\n' + xmlFile.getName() + '?';
			dlg.setMessageText(message);
			dlg.setButton1Content(null, R.string.yes, new ConfirmRestoreAction(this, xmlFile));
			dlg.setButton2Content(null, R.string.no, new CancelRestoreAction(this));
			dlg.show();
		} else {
			activity.finish();
		}
	}
}
