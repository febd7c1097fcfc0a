/*
 * Handles the confirm press of the backup filename dialog. It builds the target file from the
 * chosen directory and the trimmed typed name, then either starts a backup at once or, when that
 * file already exists, asks whether to overwrite it. The overwrite dialog's callbacks hold this
 * object as parent and reach the activity through its activity field.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.BackupTask;

import java.io.File;

class BackupConfirmAction implements PressCallback {
	private final File directory;
	private final AppDialog dialog;
	private final boolean useSaf;
	final SafeboxBackupActivity activity;

	BackupConfirmAction(SafeboxBackupActivity activity, File directory, AppDialog dialog, boolean useSaf) {
		this.activity = activity;
		this.directory = directory;
		this.dialog = dialog;
		this.useSaf = useSaf;
	}

	@Override
	public void onPress() {
		// Trimming means a name typed as " db.xml " resolves to db.xml inside the chosen
		// directory.
		File path = new File(directory, dialog.getInputText().trim());
		if (path.exists()) {
			AppDialog questionDialog = new AppDialog(activity, activity.resolveAttributeId(R.attr.actionQuestionDrawable), new OverwriteCancelListener(this));
			questionDialog.setTitle(R.string.file_exists);
			questionDialog.setMessageRes(R.string.backup_overwrite_question);
			questionDialog.setButton1Content(null, R.string.yes, new OverwriteConfirmAction(this, path, useSaf));
			questionDialog.setButton2Content(null, R.string.no, new OverwriteDeclineAction(this));
			questionDialog.show();
		} else {
			// The overwrite flag is false here, whereas OverwriteConfirmAction passes true for an
			// existing file.
			new BackupTask(activity, path, false, useSaf, new BackupErrorListener(this)).execute();
		}
	}

}
