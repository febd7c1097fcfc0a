/*
 * Android cancel listener that dismisses the dialog that was cancelled.
 */
package com.calbetro.safeboxpro;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
	}
}
