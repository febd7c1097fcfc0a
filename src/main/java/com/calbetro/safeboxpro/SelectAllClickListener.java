/*
 * Checks all gallery icons that were not yet checked and then redraws the grid.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

import java.util.ArrayList;

class SelectAllClickListener implements View.OnClickListener {

	final SafeboxGalleryActivity activity;
	private final GalleryIconAdapter adapter;
	SelectAllClickListener(SafeboxGalleryActivity activity, GalleryIconAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		for(ImportedIcon item : (ArrayList<ImportedIcon>) activity.importedIcons){
			// Items marked as existed are skipped, so selecting all never touches them.
			if(!item.checked && !item.existed){
				item.checked = true;
			}
		}
		adapter.notifyDataSetChanged();
		
	}

}
