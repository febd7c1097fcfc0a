/*
 * Reacts to the image viewer's file restore. Start marks the image as changed; finish stores the
 * restored bytes, then for an error, unreadable or cancelled code shows a message and closes the
 * viewer, for out of memory shows a dialog, and otherwise decodes the bitmap and clears the
 * changed flag.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Toaster;

import java.io.File;

class ImageFileLoadCallback implements RestoreListener {
	final SafeboxImageviewerActivity activity;

	ImageFileLoadCallback(SafeboxImageviewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRestoreStarted() {
		// While imageChanged is true the back-press listener ignores back, so the viewer cannot be
		// left mid-load.
		this.activity.imageChanged = true;
	}

	@Override
	public void onRestoreFinished(int code, byte[] imageData, File file) {
		// The bytes are stored for every result code, before any branch below runs.
		this.activity.imageData = imageData;

		try {
			try {
				if (code == FileRestoreTask.RESULT_ERROR) {
					Toaster.longError(this.activity.getContext(), R.string.cant_create_file);
					this.activity.finish();
				} else if (code == FileRestoreTask.RESULT_UNREADABLE) {
					Toaster.longError(this.activity.getContext(), R.string.cant_read_file_from_db);
					this.activity.finish();
				} else if (code == FileRestoreTask.RESULT_CANCELLED) {
					Toaster.shortWarning(this.activity.getContext(), R.string.file_view_cancelled_by_user);
					this.activity.finish();
				} else if (code == FileRestoreTask.RESULT_OUT_OF_MEMORY) {
					// Out of memory keeps the viewer open behind a dialog: external sets result 1
					// and closes, while close and cancel just close.
					final AppDialog loadErrorDialog = new AppDialog(
							this.activity.getContext(),
							this.activity.resolveAttributeId(R.attr.actionWarningDrawable),
							new LoadErrorCancelListener(this));

					loadErrorDialog.setTitle(R.string.out_of_memory);
					loadErrorDialog.setMessageRes(R.string.file_restore_to_memory_out_of_memory_error);

					loadErrorDialog.setButton1Content(null, R.string.external,
							new LoadErrorExternalListener(this));

					loadErrorDialog.setButton2Content(null, R.string.close,
							new LoadErrorCloseListener(this));

					loadErrorDialog.show();
				} else {
					this.activity.decodeBitmap();
					// Cleared only after a successful decode; on every other path it stays true.
					this.activity.imageChanged = false;
				}
			} finally {
				// The finally block requests a garbage collection on each path, including when a
				// branch throws.
				System.gc();
			}
		} catch (Exception e) {
			// Any exception is logged and not rethrown, so it never leaves the callback.
			AppLog.logThrowable(e);
		}
	}
}
