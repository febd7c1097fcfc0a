/*
 * Handles taps in the import grid. Icons already in the gallery only show a toast, one text when
 * their file is present and another when it is missing; any other icon has its checked flag
 * flipped, and the adapter is told to refresh so the checkbox redraws.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.AdapterView;

import com.calbetro.utils.Toaster;

class ImportIconClickListener implements AdapterView.OnItemClickListener {
	final SafeboxGalleryActivity activity;
	private final GalleryIconAdapter iconAdapter;

    ImportIconClickListener(SafeboxGalleryActivity safeboxGalleryActivity, GalleryIconAdapter galleryIconAdapter) {
        this.activity = safeboxGalleryActivity;
        this.iconAdapter = galleryIconAdapter;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImportedIcon importedIcon = (ImportedIcon) this.activity.importedIcons.get(position);

		if (importedIcon.existed && importedIcon.fileExists) {
			Toaster.shortInfo(this.activity.getContext(), R.string.icon_already_in_gallery);
		} else if (importedIcon.existed && !importedIcon.fileExists) {
			Toaster.shortInfo(this.activity.getContext(), R.string.icon_already_in_gallery_but_fs);
		} else {
			importedIcon.checked = !importedIcon.checked;
			this.iconAdapter.notifyDataSetChanged();
		}
	}
}
