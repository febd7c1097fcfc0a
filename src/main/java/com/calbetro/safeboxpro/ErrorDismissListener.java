/*
 * Dismiss callback for the cannot-delete error window; dismissing it does nothing further.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class ErrorDismissListener implements Popuper.OnDismiss {

    final DestroyFilesHelperCallback parent;

    ErrorDismissListener(DestroyFilesHelperCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
    }
}
