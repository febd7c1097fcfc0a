/*
 * Stores the recent-item count picked in the selector, writes it into the summary, and sets
 * RESULT_OK so the caller learns that settings changed. The list position indexes both the values
 * and titles arrays.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class RecentCountSelectListener implements ResultCallback {
    final RecentCountClickListener clickListener;
    private final Preference preference;

    RecentCountSelectListener( RecentCountClickListener recentCountClickListener,  Preference preference) {
        this.clickListener = recentCountClickListener;
        this.preference = preference;
    }

    @Override
    public void onResult(int newValue, Object obj) {
        // e.g. a value string of "20" at the chosen position is parsed and stored as the int 20.
        AppSettings.setRecentCount( Integer.valueOf(Integer.parseInt( this.clickListener.activity.getResources().getStringArray( R.array.recent_count_values)[newValue])).intValue());
        // The chosen title is passed as the argument of the summary format string.
        this.preference.setSummary( this.clickListener.activity.getResources().getString( R.string.recent_count_settings_summary, new Object[] { this.clickListener.activity.getResources().getStringArray( R.array.recent_count_titles)[newValue] }));
        this.clickListener.activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCancel() {
    }
}
