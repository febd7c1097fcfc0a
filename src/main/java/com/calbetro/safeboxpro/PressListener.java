/*
 * Press callback holding files to destroy; a press asks the activity's safHelper to check the
 * first file's parent folder, passing every file on to FolderDeleteCallback.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

class PressListener implements PressCallback {
    final SafeboxFoldersListActivity activity;
    private final File[] files;

    PressListener(SafeboxFoldersListActivity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onPress() {
        // An empty array does nothing, and only the first file's parent is checked for the whole
        // array.
        if (files.length > 0) {
            activity.safHelper.checkPath(files[0].getParentFile(), new FolderDeleteCallback(this, files));
        }
    }

}
