/*
 * Click handler that switches the change-password screen to its second step by calling showStep2.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final SafeboxChngpassActivity activity;
	ResetClickListener(SafeboxChngpassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showStep2();
	}
}
