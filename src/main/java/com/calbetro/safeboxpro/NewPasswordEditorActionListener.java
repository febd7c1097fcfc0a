/*
 * Handles the keyboard Done action on the new-password fields, validating both texts with
 * checkNewPasswords and starting the change with the first field's text only when they pass.
 */
package com.calbetro.safeboxpro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;

class NewPasswordEditorActionListener implements TextView.OnEditorActionListener
{
	final SafeboxChngpassActivity activity;

	NewPasswordEditorActionListener(SafeboxChngpassActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		AppLog.logInfo("SafeboxChngpassActivity.onEditorAction()");
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE ) {
			if(activity.checkNewPasswords(activity.password1Edit.getText().toString(), activity.password2Edit.getText().toString()))
				activity.changePass(activity.password1Edit.getText().toString());
			// Done is reported handled even when validation fails, so the default Done action is
			// suppressed; other actions fall through to default handling.
			handled = true;
		}
		return handled;
	}
}
