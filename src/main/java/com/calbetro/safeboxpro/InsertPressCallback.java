/*
 * Runs when the user confirms the insert. It starts InsertFoldersTask into the current folder with
 * the scanned tree and gives InsertProgressCallback the same scan result so it can insert the
 * files afterwards.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.InsertFoldersTask;
import com.calbetro.safeboxpro.utils.ScannedFolder;

class InsertPressCallback implements PressCallback {
    final InsertConfirmCallback parent;
    private final ScannedFolder info;

    InsertPressCallback(InsertConfirmCallback insertConfirmCallback, ScannedFolder scannedFolder) {
        this.parent = insertConfirmCallback;
        this.info = scannedFolder;
    }

    @Override
    public void onPress() {
        new InsertFoldersTask(this.parent.parent.activity.getContext(), this.parent.parent.activity.currentFolder.getRid(),
                this.info, new InsertProgressCallback(this, this.info)).execute(new Void[0]);
    }
}
