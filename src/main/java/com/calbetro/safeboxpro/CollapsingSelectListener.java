/*
 * Saves the text-field collapsing choice from the selector and refreshes the summary. The reported
 * position indexes both the values and titles arrays, so both must list their entries in the same
 * order.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.util.Locale;

class CollapsingSelectListener implements ResultCallback {
    final CollapsingSettingsClickListener clickListener;
    private final Preference preference;

    CollapsingSelectListener( CollapsingSettingsClickListener collapsingSettingsClickListener,  Preference preference) {
        this.clickListener = collapsingSettingsClickListener;
        this.preference = preference;
    }

    @Override
    public void onResult(int newValue, Object obj) {
        // e.g. a values entry of "3" at the chosen position is parsed and stored as 3; a
        // non-numeric entry throws NumberFormatException.
        AppSettings.setTextFieldsCollapsing( Integer.valueOf(Integer.parseInt( this.clickListener.activity.getResources().getStringArray( R.array.text_fields_collapsing_values)[newValue])));
        // The summary is the fixed summary string, a space, then the chosen title lowercased with
        // the US locale, so the result does not vary with the device locale.
        this.preference.setSummary( new StringBuilder( String.valueOf( this.clickListener.activity.getResources().getString( R.string.text_fields_collapsing_settings_summary))).append(" ").append( this.clickListener.activity.getResources().getStringArray( R.array.text_fields_collapsing_titles)[newValue].toLowerCase(Locale.US)).toString());
    }

    @Override
    public void onCancel() {
    }
}
