/*
 * Runs when the user confirms a language change: it saves the chosen code and relaunches
 * SafeboxActivity with restartFlag set.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class LanguageRestartListener implements PressCallback {
    final LanguageSelectListener languageSelect;
    private final String language;

    LanguageRestartListener(LanguageSelectListener languageSelect, String language) {
        this.languageSelect = languageSelect;
        this.language = language;
    }

    @Override
    public void onPress() {
        // Saved before the relaunch, so the new activity starts with the chosen language already
        // stored.
        AppSettings.setLanguage(language);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing SafeboxActivity in the
        // task, such as this settings screen when it sits above one.
        languageSelect.clickHandler.activity.startActivity(new Intent(languageSelect.clickHandler.activity.getContext(), SafeboxActivity.class)
                .putExtra("restartFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
