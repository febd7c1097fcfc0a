/*
 * When the import dialog is confirmed, resets app state and runs ImportFreeDbTask on the chosen
 * file, with ImportResultCallback handling the outcome; the activity comes from
 * ImportPromptDismissListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.ImportFreeDbTask;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;

class ImportConfirmListener implements PressCallback {
    final ImportPromptDismissListener owner;
    private final File dbFile;

    ImportConfirmListener(ImportPromptDismissListener owner, File dbFile) {
        this.owner = owner;
        this.dbFile = dbFile;
    }

    @Override
    public void onPress() {
        AppSettings.resetState();
        new ImportFreeDbTask(owner.activity, dbFile, new ImportResultCallback(this)).execute();
    }
}
