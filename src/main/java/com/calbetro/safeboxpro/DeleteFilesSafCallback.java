/*
 * Handles the result of the folder access check for a batch of files. On success it inserts the
 * files with the second flag set to true, so the sources are not kept (compare
 * KeepSourcesPressListener's false flags), and it passes along whether SAF must be used. A
 * restricted or faulty folder shows an error popup, and cancel does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.ISafHelper;
import com.calbetro.utils.Popuper;

import java.io.File;

class DeleteFilesSafCallback implements ISafHelper {
    private final File[] files;
    final DeleteFilesPressListener parent;

    DeleteFilesSafCallback(DeleteFilesPressListener parent, File[] files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void onSuccess(File f, boolean useSaf) {
        this.parent.activity.insertFiles(this.files, true, useSaf);
    }

    @Override
    public void onRestrictedOrFault() {
        Popuper.windowError(this.parent.activity.getContext(), R.string.cant_delete_write_restricted_or_fault,
                new DeleteErrorDismissListener(this));
    }

    @Override
    public void onCancel() {
    }
}
