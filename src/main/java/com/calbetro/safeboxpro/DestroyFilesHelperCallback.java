/*
 * Receives the result of the storage access check started by ConfirmDestroyPressListener. On
 * success the selected files are inserted; on restriction or fault an error window is shown; on
 * cancel nothing happens.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.ISafHelper;
import com.calbetro.utils.Popuper;

import java.io.File;

class DestroyFilesHelperCallback implements ISafHelper {

    final ConfirmDestroyPressListener parent;
    private final File[] files;

    DestroyFilesHelperCallback(ConfirmDestroyPressListener parent, File[] files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void onSuccess(File path, boolean useSaf) {
        // True asks insertFiles to destroy the originals; useSaf comes from the access check.
        parent.parent.activity.insertFiles(files, true, useSaf);
    }

    @Override
    public void onRestrictedOrFault() {
        // The dismiss listener of the error window does nothing further.
        Popuper.windowError(parent.parent.activity.getContext(),
                R.string.cant_delete_write_restricted_or_fault, new ErrorDismissListener(this));
    }

    @Override
    public void onCancel() {
    }
}
