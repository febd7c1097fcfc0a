/*
 * Button action that opens the HTML info dialog with the not-licensed help resource, shown over
 * the context passed at construction.
 */
package com.calbetro.safeboxpro;

import android.content.Context;

import com.calbetro.safeboxpro.chooser.PressCallback;

class LicenseHelpDialogAction implements PressCallback {
	private final Context context;

	LicenseHelpDialogAction(Context context) {
		this.context = context;
	}

	@Override
	public void onPress() {
		SafeboxActivity.showHtmlInfoDialog(context, R.raw.help_html_not_licensed);
	}
}
