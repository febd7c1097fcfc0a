/*
 * Handles the button press of an info-once dialog: the checked box is recorded against the message
 * id and app version code, then the completion handler, if any, runs.
 */
package com.calbetro.safeboxpro.chooser;

import com.calbetro.safeboxpro.utils.AppSettings;

class DoNotShowOnPressListener implements PressCallback {

	private final AppDialog dialog;
	private final int resId;
	private final CompletionCallback completionHandler;

	DoNotShowOnPressListener(AppDialog dialog, int resId, CompletionCallback handler) {
		this.dialog = dialog;
		this.resId = resId;
		this.completionHandler = handler;
	}

	@Override
	public void onPress() {
		// This runs after ButtonClickListener has dismissed the dialog; the checkbox view can
		// still be read.
		if (dialog.isChecked()) {
			AppSettings.markInfoShown(resId, AppSettings.getAppVersionCode());
		}
		if (completionHandler != null) {
			completionHandler.onComplete();
		}
	}
}
