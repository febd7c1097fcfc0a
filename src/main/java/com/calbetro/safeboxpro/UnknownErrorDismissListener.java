/*
 * Dismiss handler for the unknown-error window that ImportResultListener shows. Dismissing takes
 * no further action.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class UnknownErrorDismissListener implements OnDismiss {
	final ImportResultListener parent;

	UnknownErrorDismissListener(ImportResultListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss() {
	}
}
