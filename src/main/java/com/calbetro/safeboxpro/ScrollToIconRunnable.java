/*
 * Scrolls the gallery grid to the icon with the given id by asking the current adapter for its
 * index and selecting that index.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;

class ScrollToIconRunnable implements Runnable {
	final SafeboxGalleryActivity activity;
	private final String iconId;

    ScrollToIconRunnable(SafeboxGalleryActivity safeboxGalleryActivity, String id) {
        this.activity = safeboxGalleryActivity;
        this.iconId = id;
    }

	@Override
	public void run() {
		// The grid's adapter must be a GalleryImageAdapter here, or the cast fails.
		final int index = ((GalleryImageAdapter) this.activity.gridView.getAdapter()).indexOfId(this.iconId);
		this.activity.gridView.setSelection(index);
	}
}
