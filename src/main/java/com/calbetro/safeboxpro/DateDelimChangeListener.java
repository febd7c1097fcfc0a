/*
 * Applies a newly picked date delimiter: it sets the summary, stores the delimiter, rebuilds the
 * date formats, and marks the settings as changed with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class DateDelimChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    DateDelimChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
        // The title is chosen by the new value's position in the delimiter array, with 0 passed as
        // the fallback, so the delimiter and title arrays must be parallel.
        preference.setSummary( this.activity.getResources().getStringArray( R.array.date_delimiter_title)[SafeboxSettingsActivity.indexOfValue( this.activity.getResources().getStringArray( R.array.date_delimiter), (String) newValue, 0)]);
        AppSettings.setDateDelimiter((String) newValue);
        // Runs after the store, so the refresh and the repopulated format list can pick up the new
        // delimiter.
        AppSettings.refreshDateFormats();
         this.activity.populateDateFormats();
         this.activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
