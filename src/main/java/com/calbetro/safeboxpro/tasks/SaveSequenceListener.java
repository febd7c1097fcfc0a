/*
 * Callback that tells SaveSequenceTask's caller the new order is saved.
 */
package com.calbetro.safeboxpro.tasks;

public interface SaveSequenceListener {
	void onSaveDone();
}
