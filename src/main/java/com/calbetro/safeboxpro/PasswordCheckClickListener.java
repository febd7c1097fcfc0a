/*
 * Click handler that moves the change-password screen to its third step by calling showStep3.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class PasswordCheckClickListener implements View.OnClickListener
{
	final SafeboxChngpassActivity activity;
	PasswordCheckClickListener(SafeboxChngpassActivity activity) {
		this.activity =activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showStep3();
	}
}
