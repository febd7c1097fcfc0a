/*
 * Handles OK in the password-generator symbols dialog. The input is trimmed and rejected with an
 * error toast when empty; otherwise it is stored and shown as the preference summary.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;
import android.text.TextUtils;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Toaster;

class PassgenOkListener implements PressCallback {
    final PassgenSymbolsClickListener clickListener;
    private final AppDialog dialog;
    private final Preference preference;

    PassgenOkListener( PassgenSymbolsClickListener passgenSymbolsClickListener,  AppDialog appDialog,  Preference preference) {
        this.clickListener = passgenSymbolsClickListener;
        this.dialog = appDialog;
        this.preference = preference;
    }

    @Override
    public void onPress() {
        // Trimming first means input made only of spaces counts as empty, and "  abc " is saved as
        // "abc".
        String trim = this.dialog.getInputText().trim();
        if (TextUtils.isEmpty(trim)) {
            Toaster.shortError( this.clickListener.activity.getContext(), R.string.value_cant_be_empty);
            // Returns before storing, so the previous symbols stay in effect.
            return;
        }
        AppSettings.setPassgenSymbols(trim);
        this.preference.setSummary(trim);
    }
}
