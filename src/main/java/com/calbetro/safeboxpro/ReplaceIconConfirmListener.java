/*
 * On a confirmed replacement, stores the icon id as replacedRid before opening the select-or-crop
 * menu with true, so the id is set when that menu runs.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ReplaceIconConfirmListener implements PressCallback {
	final GalleryIconActionListener owner;
	private final String iconId;

    ReplaceIconConfirmListener(GalleryIconActionListener galleryIconActionListener, String id) {
        this.owner = galleryIconActionListener;
        this.iconId = id;
    }

	@Override
	public void onPress() {
		this.owner.activity.replacedRid = this.iconId;
		this.owner.activity.showSelectOrCropPopupMenu(true);
	}
}
