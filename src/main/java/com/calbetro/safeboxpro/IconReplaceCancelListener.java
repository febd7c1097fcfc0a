/*
 * Cancel callback for the icon-replacement question; its empty body means cancelling starts no
 * thumbnail task.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class IconReplaceCancelListener implements CancelCallback {
    final IconReplaceConfirmListener confirmListener;

    IconReplaceCancelListener(IconReplaceConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCancel() {
    }
}
