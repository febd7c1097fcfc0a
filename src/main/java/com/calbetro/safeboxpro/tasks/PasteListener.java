/*
 * Callback that tells PasteTask's caller that all clipboard items were handled.
 */
package com.calbetro.safeboxpro.tasks;

public interface PasteListener {
	void onPasteDone();
}
