/*
 * Handles the keyboard Done action on the current-password field; the text is checked with
 * checkCurrentPass and, if it passes, handed to onPasswordEntered.
 */
package com.calbetro.safeboxpro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;

class PasswordEditorActionListener implements TextView.OnEditorActionListener
{
	final SafeboxChngpassActivity activity;
	PasswordEditorActionListener(SafeboxChngpassActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		AppLog.logInfo("SafeboxChngpassActivity.onEditorAction()");
		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if(activity.checkCurrentPass(activity.password1Edit.getText().toString())) {
				activity.onPasswordEntered(activity.password1Edit.getText().toString());
				// Unlike the new-password listener, a rejected password returns false and leaves
				// Done to the default handling.
				handled = true;
			}
		}

		return handled;
	}
}
