/*
 * Cancel callback for the file name dialog; cancelling it does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class SaveTextCancelListener implements CancelCallback {

    final SaveTextFileListener parent;

    SaveTextCancelListener(SaveTextFileListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
    }
}
