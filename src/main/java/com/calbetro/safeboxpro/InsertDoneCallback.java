/*
 * Last step of inserting: when the file insert task finishes, the current folder's list is
 * reloaded whatever the status.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.InsertResultListener;

import java.util.ArrayList;

class InsertDoneCallback implements InsertResultListener {
    final InsertProgressCallback parent;

    InsertDoneCallback(InsertProgressCallback insertProgressCallback) {
        this.parent = insertProgressCallback;
    }

    @Override
    public void onInsertDone(int status, ArrayList arrayList) {
        // The four parent hops lead through InsertProgressCallback, InsertPressCallback and
        // InsertConfirmCallback to FileSelectionCallback, which holds the activity.
        this.parent.parent.parent.parent.activity.showFoldersList(
                this.parent.parent.parent.parent.activity.currentFolder.getRid(), true);
    }
}
