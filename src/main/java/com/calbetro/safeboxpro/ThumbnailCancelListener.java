/*
 * Cancel callback for the thumbnail-creation question; its empty body means cancelling leads to no
 * icon-replacement prompt.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ThumbnailCancelListener implements CancelCallback {
    final ThumbnailCountListener countListener;

    ThumbnailCancelListener(ThumbnailCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onCancel() {
    }
}
