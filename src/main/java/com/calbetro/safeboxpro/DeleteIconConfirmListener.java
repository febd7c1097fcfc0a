/*
 * Runs when the user confirms deleting a gallery icon: it deletes the icon by id, then gives the
 * grid a new adapter so the grid is rebuilt after the deletion.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

class DeleteIconConfirmListener implements PressCallback {
	final GalleryIconActionListener owner;
	private final String iconId;

    DeleteIconConfirmListener(GalleryIconActionListener galleryIconActionListener, String id) {
        this.owner = galleryIconActionListener;
        this.iconId = id;
    }

	@Override
	public void onPress() {
		// When the deleted icon is the one held in rid, newRid is set to a fixed id instead; the
		// null check keeps this from failing when rid is unset.
		if (this.owner.activity.rid != null && this.owner.activity.rid.equals(this.iconId)) {
			this.owner.activity.newRid = "551f4e4c-77a9-44a3-a0bd-f92366046c38";
		}

		SafeboxIcon.deleteIcon(this.iconId);

		this.owner.activity.gridView.setAdapter(new GalleryImageAdapter(this.owner.activity.getContext()));
	}
}
