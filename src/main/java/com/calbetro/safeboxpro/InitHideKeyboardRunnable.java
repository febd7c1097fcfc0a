/*
 * Hides the soft keyboard using the new password field's window token; being a Runnable, it can be
 * posted to run later.
 */
package com.calbetro.safeboxpro;

class InitHideKeyboardRunnable implements Runnable {
    InitHideKeyboardRunnable(SafeboxInitActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }
    
    final SafeboxInitActivity activity;

    @Override
    public void run() {
	activity.inputMethodManager.hideSoftInputFromWindow(activity.newPasswordField.getWindowToken(), 0);
    }
}
