/*
 * Receives the single-file chooser's result: a chosen file is passed to the activity's icon pack
 * import, and cancelling only vibrates.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

class GalleryImportCallback implements SingleFileCallback {
	final SafeboxGalleryActivity activity;

	GalleryImportCallback(SafeboxGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		Vibro.doShort(this.activity);
	}

	@Override
	public void onFileSelected(File file) {
		Vibro.doShort(this.activity.getContext());
		this.activity.importIconpack(file);
	}
}
