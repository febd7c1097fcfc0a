/*
 * Cancel callback for a gallery dialog; cancelling does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class GalleryCancelListener implements CancelCallback {
	final SafeboxGalleryActivity activity;
	GalleryCancelListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		
	}

	
}
