/*
 * Focuses the new password field and forces the soft keyboard open for it. Focus is requested
 * first so that the keyboard attaches to that field.
 */
package com.calbetro.safeboxpro;

import android.view.inputmethod.InputMethodManager;

class InitShowKeyboardRunnable implements Runnable {
    InitShowKeyboardRunnable(SafeboxInitActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }
    
    final SafeboxInitActivity activity;

    @Override
    public void run() {
	activity.newPasswordField.requestFocus();
	activity.inputMethodManager.showSoftInput(activity.newPasswordField, InputMethodManager.SHOW_FORCED);
    }
}
