/*
 * Handles the file selector's select-none button: it vibrates, clears the checked flag on every
 * listed entry and redraws the list.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class SelectNoneClickListener implements View.OnClickListener {

	final FileSelector owner;

	SelectNoneClickListener(FileSelector owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(owner.context);
		for (int i = 0; i < owner.entries.size(); i++) {
			FileItem fileItem = (FileItem) owner.entries.get(i);
			fileItem.setChecked(false);
		}
		// Changing the flags does not redraw the rows, so the adapter is notified to show the
		// cleared checkboxes.
		owner.adapter.notifyDataSetChanged();
	}
}
