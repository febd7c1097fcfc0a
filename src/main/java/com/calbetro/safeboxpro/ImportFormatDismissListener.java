/*
 * Dismiss handler for the wrong-format import error. It keeps its ImportResultListener but does
 * nothing on dismiss.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class ImportFormatDismissListener implements OnDismiss {
	final ImportResultListener parent;

	ImportFormatDismissListener(ImportResultListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss() {
	}
}
