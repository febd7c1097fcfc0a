/*
 * Click handler that vibrates briefly and dismisses the dialog. If the checkbox is ticked, it also
 * records the follow-social layout as already shown.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.Vibro;

class DismissDialogClickListener implements View.OnClickListener {
	private final Context context;
	private final AppDialog dialog;
	private final CheckBox checkBox;

	DismissDialogClickListener(Context context, AppDialog dialog, CheckBox checkBox) {
		this.context = context;
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View v) {
		Vibro.doShort(context);
		dialog.dismiss();
		if (checkBox.isChecked()) {
			// Recorded with version 0, unlike ShowPageAction, which stores the current app version
			// code.
			AppSettings.markInfoShown(R.layout.follow_social, 0);
		}
	}
}
