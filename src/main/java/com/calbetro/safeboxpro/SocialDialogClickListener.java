/*
 * Click handler for the social prompt. It vibrates, dismisses the dialog and, when the checkbox is
 * ticked, records the follow-social layout as shown with version 0. It then opens the social
 * activity.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.Vibro;

class SocialDialogClickListener implements View.OnClickListener {
	private final Context context;
	private final AppDialog dialog;
	private final CheckBox checkBox;

	SocialDialogClickListener(Context context, AppDialog dialog, CheckBox checkBox) {
		this.context = context;
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View v) {
		Vibro.doShort(context);
		dialog.dismiss();
		if (checkBox.isChecked()) {
			AppSettings.markInfoShown(R.layout.follow_social, 0);
		}
		// The social screen opens whether or not the box is checked, after the dialog has already
		// been dismissed.
		context.startActivity(new Intent(context, SafeboxSocialActivity.class));
	}
}
