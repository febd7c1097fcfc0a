/*
 * Validates and saves the phone delimiter symbols typed into the dialog. Trimmed input that is
 * empty gets an error toast. Input made only of allowed characters is stored and shown as the
 * summary, and anything else opens a warning listing the allowed set. Only the middle case changes
 * the setting.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;
import android.text.TextUtils;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

class PhoneDelimOkListener implements PressCallback {
    final PhoneDelimClickListener clickListener;
    private final AppDialog dialog;
    private final Preference preference;

    PhoneDelimOkListener( PhoneDelimClickListener phoneDelimClickListener,  AppDialog appDialog,  Preference preference) {
        this.clickListener = phoneDelimClickListener;
        this.dialog = appDialog;
        this.preference = preference;
    }

    @Override
    public void onPress() {
        String trim = this.dialog.getInputText().trim();
        AppLog.logInfo(trim);
        AppLog.logInfo("^[-;.,!/$#@=*|:+]+$");
        if (TextUtils.isEmpty(trim)) {
            Toaster.shortError( this.clickListener.activity.getContext(), R.string.value_cant_be_empty);
        } else if (trim.matches("^[-;.,!/$#@=*|:+]+$")) {
            AppSettings.setPhoneDelimSymbols(trim);
            this.preference.setSummary(trim);
        } else {
            Popuper.windowWarning( this.clickListener.activity.getContext(), String.format( this.clickListener.activity.getContext().getString(R.string.allowed_phone_delim_symbols_is), "-;.,!/$#@=*|:+"), null);
        }
    }
}
