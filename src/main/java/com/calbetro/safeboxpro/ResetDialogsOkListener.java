package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

/**
 * Clears every stored "dialog shown" marker so those dialogs can appear again.
 */
class ResetDialogsOkListener implements PressCallback {
    final ResetDialogsClickListener clickListener;

    ResetDialogsOkListener( ResetDialogsClickListener resetDialogsClickListener) {
        this.clickListener = resetDialogsClickListener;
    }

    @Override
    public void onPress() {
        // turns the key format into a regex matching every "dialog shown" key
        AppSettings.removeSettingsMatching("dialog_%d_shown_in_ver_%d".replaceAll("%d", "\\\\d+"));
    }
}
