/*
 * Handles the outcome of an ISafHelper check. Success calls insertFiles on the captured files with
 * the flag true and the helper's useSaf value, a restricted or faulty outcome shows an error
 * window, and cancel does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.ISafHelper;
import com.calbetro.utils.Popuper;

import java.io.File;

class FolderDeleteCallback implements ISafHelper {
	final PressListener parent;
	private final File[] files;

	FolderDeleteCallback(PressListener pl, File[] files) {
		this.parent = pl;
		this.files = files;
	}

	@Override
	public void onSuccess(File f, boolean useSaf) {
		this.parent.activity.insertFiles(this.files, true, useSaf);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onRestrictedOrFault() {
		Popuper.windowError(this.parent.activity.getContext(),
				R.string.cant_delete_write_restricted_or_fault,
				new FolderDeleteErrorDismissListener(this));
	}
}
