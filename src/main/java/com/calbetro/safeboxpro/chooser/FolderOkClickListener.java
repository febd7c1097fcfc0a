/*
 * Handles OK in folder mode: it closes the dialog and returns the folder currently listed, not a
 * tapped row.
 */
package com.calbetro.safeboxpro.chooser;

import android.preference.PreferenceManager;
import android.view.View;

import com.calbetro.utils.Vibro;

class FolderOkClickListener implements View.OnClickListener {

	final FileSelector owner;

	FolderOkClickListener(FileSelector owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(owner.context);
		owner.dialog.dismiss();
		
		// The folder is remembered only when the caller gave no root, so the next selector opened
		// without a root starts here.
		if (!owner.rootGiven) {
			PreferenceManager.getDefaultSharedPreferences(owner.context)
				.edit()
				.putString("fileselector_root_folder", owner.currentFolder.toString())
				.commit();
		}
		
		// currentFolder is canonical, so the caller gets a resolved path.
		owner.folderCallback.onFileChosen(owner.currentFolder);
	}
}
