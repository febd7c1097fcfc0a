/*
 * Focuses the given EditText and forces the soft keyboard open through the activity's input method
 * manager. Focus is requested first because showSoftInput targets the view taking input.
 */
package com.calbetro.safeboxpro;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable
{
	final SafeboxChngpassActivity activity;

	private final EditText text;
	ShowKeyboardRunnable(SafeboxChngpassActivity activity, EditText text){
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		text.requestFocus();
		this.activity.inputMethodManager.showSoftInput(text, InputMethodManager.SHOW_FORCED);
	}
}
