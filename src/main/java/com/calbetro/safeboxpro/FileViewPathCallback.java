/*
 * Handles the result of checking the chosen restore folder. On success it restores the file there
 * with the useSaf flag from the check. A restricted or faulty location shows an error window whose
 * dismissal wipes the temp files, and cancelling wipes them at once.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.ISafHelper;
import com.calbetro.utils.Popuper;

import java.io.File;

class FileViewPathCallback implements ISafHelper {
    final FileViewSaveCallback outer;
    private final File file;
    private final boolean currentFileOnly;

    FileViewPathCallback(FileViewSaveCallback outer, File file, boolean currentFileOnly) {
        this.outer = outer;
        this.file = file;
        this.currentFileOnly = currentFileOnly;
    }

    @Override
    public void onSuccess(File directory, boolean useSaf) {
        // useSaf from the check is passed on so restore writes through the Storage Access
        // Framework where the folder needs it.
        outer.activity.restoreFiles(file, currentFileOnly, useSaf);
    }

    @Override
    public void onRestrictedOrFault() {
        // The dismiss listener receives this object so it can reach the activity through
        // outer.outer.
        Popuper.windowError(outer.activity.getContext(), R.string.cant_restore_write_restricted_or_fault, new FileViewDismissListener(this));
    }

    @Override
    public void onCancel() {
        outer.activity.destroyTempFilesAndMaybeFinish(outer.activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
