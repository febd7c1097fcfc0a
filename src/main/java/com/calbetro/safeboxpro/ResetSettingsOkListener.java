/*
 * OK callback of the reset confirmation dialog; pressing it resets the default viewer settings
 * through AppSettings, with no further confirmation step.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class ResetSettingsOkListener implements PressCallback {
    final ResetSettingsClickListener clickListener;

    ResetSettingsOkListener( ResetSettingsClickListener resetSettingsClickListener) {
        this.clickListener = resetSettingsClickListener;
    }

    @Override
    public void onPress() {
        AppSettings.resetDefaultViewers();
    }
}
