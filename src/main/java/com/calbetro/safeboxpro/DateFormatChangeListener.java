/*
 * Shows a sample of the newly chosen date format as the preference summary and flags the settings
 * as changed. The chosen pattern is completed with the stored delimiter and then used to format
 * the shared sample date.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

import java.text.SimpleDateFormat;

class DateFormatChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    DateFormatChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
        // The result of getDateTimeInstance is cast to SimpleDateFormat so that applyPattern can
        // replace its default pattern with the chosen one.
        SimpleDateFormat simpleDateFormat = ( SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        // "?" in the chosen pattern stands for the configured date delimiter
        simpleDateFormat.applyPattern(newValue.toString().replaceAll("\\?",  AppSettings.getDateDelimiter()));
        // e.g. the pattern "dd?MM?yyyy" with delimiter "." becomes "dd.MM.yyyy", and the summary
        // shows the sample date in that form.
        preference.setSummary(simpleDateFormat.format( SafeboxSettingsActivity.sampleDate));
         // RESULT_OK marks settings as changed for the caller.
         this.activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
