/*
 * Saves the chosen text viewer and shows its title as the summary. Unlike the other selectors, it
 * stores the list position itself, so the order of the titles array defines the stored values.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class ViewerSelectListener implements ResultCallback {
    final ViewerSettingsClickListener clickListener;
    private final Preference preference;

    ViewerSelectListener( ViewerSettingsClickListener viewerSettingsClickListener,  Preference preference) {
        this.clickListener = viewerSettingsClickListener;
        this.preference = preference;
    }

    @Override
    public void onResult(int newValue, Object obj) {
        this.preference.setSummary( this.clickListener.activity.getResources().getStringArray( R.array.which_viewer_titles)[newValue]);
        AppSettings.setTextViewer(newValue);
    }

    @Override
    public void onCancel() {
    }
}
