/*
 * Handles the file selector's select-all button: it vibrates, marks every listed entry as checked
 * and redraws the list.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class SelectAllClickListener implements View.OnClickListener {

	final FileSelector owner;

	SelectAllClickListener(FileSelector owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(owner.context);
		// The loop covers every entry in the current listing, folders and the ".." row included.
		for (int i = 0; i < owner.entries.size(); i++) {
			FileItem fileItem = (FileItem) owner.entries.get(i);
			fileItem.setChecked(true);
		}
		owner.adapter.notifyDataSetChanged();
	}
}
