/*
 * Closes the change-password activity once the error popup shown for a failed password change is
 * dismissed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class PopupDismissListener implements Popuper.OnDismiss
{
	final ChangePasswordResultListener listener;

	PopupDismissListener(ChangePasswordResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss() {
		listener.activity.finish();
	}
}
