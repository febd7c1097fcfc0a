/*
 * On click, gives a short vibration and opens a selector of recent-count titles with the stored
 * count preselected; a RecentCountSelectListener saves the choice.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class RecentCountClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    RecentCountClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
        // The count's decimal string is looked up in the values array, with -1 passed as the
        // fallback position.
        new OneObjSelector( this.activity.getContext(),  this.activity.resolveAttributeId(R.attr.actionRecentlyDrawable), R.string.recent_count_settings_title, Arrays.asList( this.activity.getResources().getStringArray( R.array.recent_count_titles)), new RecentCountSelectListener( this, preference)).showWithSelection( SafeboxSettingsActivity.indexOfValue( this.activity.getResources().getStringArray( R.array.recent_count_values),  AppSettings.getRecentCount().toString(), -1));
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
