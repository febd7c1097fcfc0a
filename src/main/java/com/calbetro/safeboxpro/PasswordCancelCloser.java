/*
 * Cancel callback that finishes the main safebox activity when the dialog it belongs to is
 * cancelled.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class PasswordCancelCloser implements CancelCallback {
	final SafeboxActivity activity;

	PasswordCancelCloser(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
