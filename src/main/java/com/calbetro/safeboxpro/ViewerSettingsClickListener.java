/*
 * On click, gives a short vibration and opens a selector of text viewer titles, using the stored
 * viewer index directly as the preselected position; a ViewerSelectListener stores the new choice.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class ViewerSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    ViewerSettingsClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
        // No value lookup is needed here because the setting holds the list position; e.g. a
        // stored 1 preselects the second title.
        new OneObjSelector( this.activity.getContext(),  this.activity.resolveAttributeId(R.attr.actionViewExternalDrawable), R.string.which_text_viewer_settings_title, Arrays.asList( this.activity.getResources().getStringArray( R.array.which_viewer_titles)), new ViewerSelectListener( this, preference)).showWithSelection( AppSettings.getTextViewer());
        return false;
    }
}
