/*
 * Cancel button handler for the icon pack dialog: it closes the dialog, vibrates, and notifies the
 * selector's listener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class IconPackCancelClickListener implements View.OnClickListener {
    final IconPackSelector parent;

    @Override
    public void onClick(View view) {
        parent.dialog.dismiss();
        Vibro.doShort(parent.context);
        // The listener may be null, and then cancelling only closes the dialog.
        if(parent.listener != null)
            parent.listener.onCancel();
    }

    IconPackCancelClickListener(IconPackSelector selector) {
        parent = selector;
    }
}
