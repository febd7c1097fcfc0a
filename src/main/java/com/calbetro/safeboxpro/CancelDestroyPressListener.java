/*
 * Handles the "no" answer in the destroy-files dialog: the selected files are still inserted into
 * the card, with both flags false so the originals are kept.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

class CancelDestroyPressListener implements PressCallback {

    final FileSelectionListener parent;
    private final File[] files;

    CancelDestroyPressListener(FileSelectionListener parent, File[] files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void onPress() {
        parent.activity.insertFiles(files, false, false);
    }
}
