/*
 * Called back when a dialog is cancelled instead of being confirmed by a button.
 */
package com.calbetro.safeboxpro.chooser;

public interface CancelCallback {
	void onCancel();
}
