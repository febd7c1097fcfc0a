/*
 * Unchecks all gallery icons that were checked and then redraws the grid.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

import java.util.ArrayList;

class DeselectAllClickListener implements View.OnClickListener {

	final SafeboxGalleryActivity activity;
	private final GalleryIconAdapter adapter;
	DeselectAllClickListener(SafeboxGalleryActivity activity, GalleryIconAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		for(ImportedIcon item : (ArrayList<ImportedIcon>) activity.importedIcons){
			// Items marked as existed are skipped, so their checked state stays as it was.
			if(item.checked && !item.existed){
				item.checked = false;
			}
		}
		// The adapter must be notified, or the grid keeps showing the old check marks.
		adapter.notifyDataSetChanged();
		
	}

}
