/*
 * Called when a flow such as showInfoOnce has finished, whichever way it ended.
 */
package com.calbetro.safeboxpro.chooser;

public interface CompletionCallback {
	void onComplete();
}
