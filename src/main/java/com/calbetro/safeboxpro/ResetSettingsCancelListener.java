/*
 * Cancel callback for the reset-viewers confirmation; onCancel does nothing, so the viewer
 * settings stay as they were.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ResetSettingsCancelListener implements CancelCallback {
    final ResetSettingsClickListener clickListener;

    ResetSettingsCancelListener( ResetSettingsClickListener resetSettingsClickListener) {
        this.clickListener = resetSettingsClickListener;
    }

    @Override
    public void onCancel() {
    }
}
