/*
 * Handles cancelling an info-once dialog: if the "do not show again" box is ticked, it records the
 * message as shown for this app version, then reports completion.
 */
package com.calbetro.safeboxpro.chooser;

import com.calbetro.safeboxpro.utils.AppSettings;

class DoNotShowOnCancelListener implements CancelCallback {

	private final AppDialog dialog;
	private final int resId;
	private final CompletionCallback completionHandler;

	DoNotShowOnCancelListener(AppDialog dialog, int resId, CompletionCallback handler) {
		this.dialog = dialog;
		this.resId = resId;
		this.completionHandler = handler;
	}

	@Override
	public void onCancel() {
		if (dialog.isChecked()) {
			AppSettings.markInfoShown(resId, AppSettings.getAppVersionCode());
		}
		// Completion is reported whether or not the box was ticked, so the caller's flow always
		// continues.
		if (completionHandler != null) {
			completionHandler.onComplete();
		}
	}
}
