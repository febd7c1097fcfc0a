/*
 * Callback that receives InsertFilesTask's status and the inserted items.
 */
package com.calbetro.safeboxpro.tasks;

import java.util.ArrayList;

public interface InsertResultListener {
	void onInsertDone(int resultCode, ArrayList items);
}
