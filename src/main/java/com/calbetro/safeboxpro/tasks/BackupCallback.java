package com.calbetro.safeboxpro.tasks;

/**
 * Callback that receives the result code of a task.
 */

public interface BackupCallback {

	/**
	 * Called with the task's result code.
	 */
	void onComplete(Integer result);

}
