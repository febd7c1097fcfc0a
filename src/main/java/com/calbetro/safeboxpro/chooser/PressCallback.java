/*
 * Called when a dialog button is pressed.
 */
package com.calbetro.safeboxpro.chooser;

public interface PressCallback {
	void onPress();
}
