/*
 * Cancel callback for the replace-icon dialog; cancelling does nothing, leaving the icon
 * unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ReplaceIconCancelListener implements CancelCallback {
	final GalleryIconActionListener owner;

    ReplaceIconCancelListener(GalleryIconActionListener galleryIconActionListener) {
        this.owner = galleryIconActionListener;
    }

	@Override
	public void onCancel() {

	}
}
