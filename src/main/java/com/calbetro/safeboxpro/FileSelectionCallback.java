/*
 * Handles the result of a file chooser, giving a short vibration on both choosing and cancelling.
 * A chosen path is logged and scanned by ScanFoldersAsyncTask, and the scan result goes to
 * InsertConfirmCallback along with that path.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.tasks.ScanFoldersAsyncTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Vibro;

import java.io.File;

class FileSelectionCallback implements FileResultCallback {
    final SafeboxFoldersListActivity activity;

    FileSelectionCallback(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileChosen(File rootPath) {
        Vibro.doShort( this.activity.getContext());
        AppLog.logInfo("SafeboxFileSelector.onPathSelected() " + rootPath);
        // The scan task takes an array of roots, so the single path is wrapped in a one-element
        // array.
        new ScanFoldersAsyncTask( this.activity.getContext(), new File[]{rootPath}, new InsertConfirmCallback(this, rootPath)).execute(new Void[0]);
    }

    @Override
    public void onCancel() {
        Vibro.doShort( this.activity.getContext());
    }
}
