/*
 * Handles the "yes" answer in the destroy-files dialog by asking the storage helper to check write
 * access to the folder that holds the files.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

class ConfirmDestroyPressListener implements PressCallback {

    final FileSelectionListener parent;
    private final File[] files;

    ConfirmDestroyPressListener(FileSelectionListener parent, File[] files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void onPress() {
        // An empty selection starts nothing, and only the parent folder of the first file is
        // checked.
        if (files.length > 0)
            parent.activity.safHelper.checkPath(files[0].getParentFile(), new DestroyFilesHelperCallback(this, files));
    }
}
