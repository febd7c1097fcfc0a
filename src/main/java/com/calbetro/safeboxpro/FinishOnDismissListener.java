/*
 * Popup dismiss handler that finishes the main safebox activity once the popup is closed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class FinishOnDismissListener implements Popuper.OnDismiss {
	final SafeboxActivity activity;

	FinishOnDismissListener(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
