/*
 * Handles a click on the show-titles checkbox: it copies the state into the panel, and when the
 * box ends up checked and the warning setting is on, it shows an HTML notice from a raw resource.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SafeboxActivity;
import com.calbetro.safeboxpro.utils.AppSettings;

class NotificationCheckListener implements View.OnClickListener {

	final OptionsPanel parent;

	NotificationCheckListener(OptionsPanel parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.setShowTitles(parent.showTitlesCheck.isChecked());
		// The notice appears on every click that leaves the box checked while the setting is on,
		// not only the first.
		if (AppSettings.isNotificationWarningEnabled() && parent.showTitlesCheck.isChecked()) {
			SafeboxActivity.showHtmlInfoDialog(parent.getContext(), R.raw.unencrypted_in_notification);
		}
	}
}
