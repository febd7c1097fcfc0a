/*
 * Binds one grid checkbox to one ImportedIcon: every check change is written straight into the
 * icon's checked flag, which the import task reads.
 */
package com.calbetro.safeboxpro;

import android.widget.CompoundButton;

class IconCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final GalleryIconAdapter adapter;
	private final ImportedIcon icon;

    IconCheckChangeListener(GalleryIconAdapter galleryIconAdapter, ImportedIcon icon) {
        this.adapter = galleryIconAdapter;
        this.icon = icon;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.icon.checked = isChecked;
	}
}
