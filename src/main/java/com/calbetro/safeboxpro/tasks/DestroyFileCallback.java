/*
 * Notified when a file-destroy task ends; the result code is not passed on.
 */
package com.calbetro.safeboxpro.tasks;

public interface DestroyFileCallback {
	public void onDestroyDone();
}
