/*
 * Reports a cancelled chooser dialog to the callback when one was given; the dismiss() after a
 * pick does not trigger it.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class ChooserCancelListener implements DialogInterface.OnCancelListener {
    final ActivityChooser owner;

    ChooserCancelListener(ActivityChooser activityChooser) {
        owner = activityChooser;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (owner.callback != null) {
            owner.callback.onCancelled();
        }
    }
}
