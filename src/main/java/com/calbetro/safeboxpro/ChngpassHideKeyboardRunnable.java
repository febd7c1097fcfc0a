/*
 * Hides the soft keyboard for the given EditText's window using the activity's shared input method
 * manager. It is a Runnable so it can be posted to run later.
 */
package com.calbetro.safeboxpro;

import android.widget.EditText;

class ChngpassHideKeyboardRunnable implements Runnable
{
	final SafeboxChngpassActivity activity;

	private final EditText text;

	ChngpassHideKeyboardRunnable(SafeboxChngpassActivity activity, EditText text){
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		this.activity.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
}
