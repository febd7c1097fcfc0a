/*
 * Click handler for confirming a typed new password. It reads both password fields and starts the
 * change with the first field's text only when checkNewPasswords accepts the pair.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class ConfirmPasswordClickListener implements View.OnClickListener 
{
	final SafeboxChngpassActivity activity;

	ConfirmPasswordClickListener(SafeboxChngpassActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if(activity.checkNewPasswords(
				activity.password1Edit.getText().toString(), 
				activity.password2Edit.getText().toString())) {
			activity.changePass(activity.password1Edit.getText().toString());
		}
	}
}
