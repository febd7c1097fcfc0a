/*
 * Adapts the platform cancel event to a CancelCallback, so AppDialog users don't deal with
 * DialogInterface.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class CancelCallbackListener implements DialogInterface.OnCancelListener {
	final AppDialog dialog;
	private final CancelCallback callback;

	CancelCallbackListener(AppDialog dialog, CancelCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
