/*
 * Receives the dialog's cancel callback for the icon pack selector; unlike the button handler it
 * does not dismiss the dialog, it only vibrates and notifies a non-null listener.
 */
package com.calbetro.safeboxpro.chooser;

import com.calbetro.utils.Vibro;

class IconPackCancelListener implements CancelCallback {
    final IconPackSelector parent;

    @Override
    public void onCancel() {
        Vibro.doShort(parent.context);
        if(parent.listener != null)
            parent.listener.onCancel();
    }

    IconPackCancelListener(IconPackSelector selector) {
        parent = selector;
    }
}
