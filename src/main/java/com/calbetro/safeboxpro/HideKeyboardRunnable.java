/*
 * Runnable that hides the soft keyboard from the window that holds the activity's password field.
 */
package com.calbetro.safeboxpro;

class HideKeyboardRunnable implements Runnable {
    final SafeboxActivity activity;

    HideKeyboardRunnable(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.passwordField.getWindowToken(), 0);
    }
}
