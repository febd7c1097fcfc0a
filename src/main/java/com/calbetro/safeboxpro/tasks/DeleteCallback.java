/*
 * Notified after a delete task has finished; no result is passed.
 */
package com.calbetro.safeboxpro.tasks;

public interface DeleteCallback {
	public void onDeleteDone();
}
