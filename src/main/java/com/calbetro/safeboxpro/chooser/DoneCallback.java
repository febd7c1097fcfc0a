/*
 * Called once an operation has finished, with nothing to report back.
 */
package com.calbetro.safeboxpro.chooser;

public interface DoneCallback {
	void onDone();
}
