/*
 * Cancel callback for the delete-icon dialog; cancelling does nothing, so the icon and the gallery
 * stay as they were.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteIconCancelListener implements CancelCallback {
	final GalleryIconActionListener owner;

	DeleteIconCancelListener(GalleryIconActionListener galleryIconActionListener) {
        this.owner = galleryIconActionListener;
    }

	@Override
	public void onCancel() {

	}
}
