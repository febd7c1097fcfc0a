/*
 * Dismiss handler for the delete error window. Dismissing does nothing more, so no retry or
 * refresh follows.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class FolderDeleteErrorDismissListener implements OnDismiss {
	final FolderDeleteCallback parent;

	FolderDeleteErrorDismissListener(FolderDeleteCallback fdc) {
		this.parent = fdc;
	}

	@Override
	public void onDismiss() {
	}
}
