/*
 * Receives the files picked in the chooser started from the folder menu, logs how many there are
 * and passes them to the activity's destroy-files dialog; cancelling does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.MultipleFilesCallback;
import com.calbetro.safeboxpro.utils.AppLog;

import java.io.File;

class FilesSelectListener implements MultipleFilesCallback {
    final MenuActionListener parent;

    FilesSelectListener(MenuActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFilesSelected(File[] files) {
        // files must not be null, since its length is read for the log line.
        AppLog.logInfo("SafeboxFoldersListActivity.onFilesSelected() count=" + files.length);
        parent.activity.showDestroyFilesDialog(files);
    }

    @Override
    public void onCancel() {
        // do nothing
    }

}
