/*
 * Called when the user confirms or leaves an OptionsPanel dialog.
 */
package com.calbetro.safeboxpro.chooser;

public interface ConfirmCallback {
	void onConfirm();
}
