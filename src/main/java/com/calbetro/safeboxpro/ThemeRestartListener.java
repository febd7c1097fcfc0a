/*
 * Runs when a new theme is confirmed: it stores it and relaunches SafeboxActivity with restartFlag
 * and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class ThemeRestartListener implements PressCallback {
    final ThemeSelectListener themeSelect;
    private final int theme;

    ThemeRestartListener(ThemeSelectListener themeSelect, int theme) {
        this.themeSelect = themeSelect;
        this.theme = theme;
    }

    @Override
    public void onPress() {
        // The theme is stored as the decimal text of the row index, so row 2 is saved as "2"; it
        // is saved before the relaunch so the new activity picks it up.
        AppSettings.setTheme(Integer.valueOf(theme).toString());
        themeSelect.clickHandler.activity.startActivity(new Intent(themeSelect.clickHandler.activity.getContext(), SafeboxActivity.class)
                .putExtra("restartFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
