/*
 * Routes the gallery popup menu: items 1 and 2 start thumbnail selection with replacement off and
 * the second flag false or true, 5 calls importIconpackSelect and 6 getIconPacksListDialog; other
 * ids only vibrate.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.utils.Vibro;

class GalleryMenuListener implements PopupMenuCallback {
	final SafeboxGalleryActivity activity;

	GalleryMenuListener(SafeboxGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onItemSelected(int itemId) {
		Vibro.doShort(this.activity.getContext());

		switch (itemId) {
			case 1:
				this.activity.thumbSelection(false, false);
				break;
			case 2:
				this.activity.thumbSelection(false, true);
				break;
			case 5:
				this.activity.importIconpackSelect();
				break;
			case 6:
				this.activity.getIconPacksListDialog();
				break;
		}
	}
}
