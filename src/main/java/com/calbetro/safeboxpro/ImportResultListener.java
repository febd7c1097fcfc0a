/*
 * Reacts to an ImportTask's final status. RESULT_OK clears pending files and shows the current
 * folder again, RESULT_EXCEPTION reports a wrong-format import, and any other value shows an
 * unknown-error window.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.ImportTask;
import com.calbetro.safeboxpro.tasks.ProgressListener;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;

class ImportResultListener implements ProgressListener {
	final SafeboxFoldersListActivity activity;

	ImportResultListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress) {
		// Pending files are cleared only in the RESULT_OK branch, so after either error they stay
		// stored.
		switch (progress) {
		case ImportTask.RESULT_OK:
			AppSettings.clearPendingFiles();
			this.activity.showFolder(this.activity.currentFolder.getRid());
			break;
		case ImportTask.RESULT_EXCEPTION:
			Popuper.windowError(this.activity.getContext(),
					R.string.import_unsuccess_wrong_format,
					new ImportFormatDismissListener(this));
			break;
		default:
			Popuper.windowError(this.activity.getContext(),
					R.string.unknown_error, new UnknownErrorDismissListener(this));
		}
	}
}
