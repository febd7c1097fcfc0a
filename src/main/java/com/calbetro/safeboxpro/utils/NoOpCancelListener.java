/*
 * Cancel callback whose onCancel does nothing.
 */
package com.calbetro.safeboxpro.utils;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class NoOpCancelListener implements CancelCallback {

	NoOpCancelListener() {
	}

	@Override
	public void onCancel() {
	}

}
