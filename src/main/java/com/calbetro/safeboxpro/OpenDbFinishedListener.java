/*
 * Completion handler for the database-open task. After logging, a result equal to
 * OpenDbTask.STATUS_OK leads to the password prompt and database check. Any other code leads to an
 * error display that finishes the activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.OpenDbListener;
import com.calbetro.safeboxpro.tasks.OpenDbTask;
import com.calbetro.safeboxpro.utils.AppLog;

class OpenDbFinishedListener implements OpenDbListener {
	final SafeboxActivity activity;

	OpenDbFinishedListener(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Integer input) {
		AppLog.logInfo("SafeboxActivity OpenDBAsyncTask.OnFinished()");

		// 200 signals that the database was read successfully
		if (input.intValue() == OpenDbTask.STATUS_OK) {
			activity.showEnterPassAndCheckDb();
		} else {
			activity.showOpenDbErrorAndFinish();
		}
	}
}
