/*
 * Click handler that passes the first password field's text to onPasswordEntered; unlike the Done
 * key path, checkCurrentPass is not called here.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class PasswordSubmitClickListener implements View.OnClickListener
{
	final SafeboxChngpassActivity activity;

	PasswordSubmitClickListener(SafeboxChngpassActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.onPasswordEntered(activity.password1Edit.getText().toString());
	}
}
