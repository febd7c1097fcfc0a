/*
 * Dismiss callback for the write-error popup shown by DeleteFilesSafCallback; it keeps its parent
 * but does nothing on dismiss.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class DeleteErrorDismissListener implements OnDismiss {
    final DeleteFilesSafCallback parent;

    DeleteErrorDismissListener(DeleteFilesSafCallback deleteFilesSafCallback) {
        this.parent = deleteFilesSafCallback;
    }

    @Override
    public void onDismiss() {
    }
}
