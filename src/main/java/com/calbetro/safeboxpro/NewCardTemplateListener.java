/*
 * Handles the template selector when a new card is created. Cancel and take-away only vibrate,
 * while choosing a template vibrates, logs both ids and opens the card editor.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import android.util.Log;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Vibro;

class NewCardTemplateListener implements com.calbetro.safeboxpro.chooser.TemplateSelectorListener {
	final SafeboxFoldersListActivity activity;

	NewCardTemplateListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		Vibro.doShort(this.activity.getContext());
	}

	@Override
	public void onTakeAway() {
		Vibro.doShort(this.activity.getContext());
	}

	@Override
	public void onTemplateSelected(String templateRId) {
		Vibro.doShort(this.activity.getContext());
		// This log call passes Log.INFO as a second argument, while the other logInfo calls here
		// take only the message. The current folder id is read at this point, so the log and the
		// editor's folderRId extra show the same folder.
		AppLog.logInfo(
				"SafeboxTemplateSelector.onTemplateSelected() folderRId="
						+ this.activity.currentFolder.getRid()
						+ " templateRId=" + templateRId, Log.INFO);
		// REQUEST_BROWSE; the editor receives the template id and the folder that is current when
		// the template is picked.
		this.activity.startActivityForResult(
				new Intent(this.activity, SafeboxCardEditActivity.class)
						.putExtra("templateRId", templateRId).putExtra(
								"folderRId", this.activity.currentFolder.getRid()), SafeboxFoldersListActivity.REQUEST_BROWSE);
	}
}
