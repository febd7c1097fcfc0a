/*
 * On click, gives a short vibration and opens a single-choice selector of collapsing titles with
 * the stored setting preselected; a CollapsingSelectListener saves what the user picks. Returning
 * false leaves the click to the preference's default handling.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class CollapsingSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    CollapsingSettingsClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
        // The stored integer is turned into a string and looked up in the values array, with -1
        // passed as the fallback position.
        new OneObjSelector( this.activity.getContext(),  this.activity.resolveAttributeId(R.attr.actionCoffeeDrawable), R.string.text_fields_collapsing_settings_title, Arrays.asList( this.activity.getResources().getStringArray( R.array.text_fields_collapsing_titles)), new CollapsingSelectListener( this, preference)).showWithSelection( SafeboxSettingsActivity.indexOfValue( this.activity.getResources().getStringArray( R.array.text_fields_collapsing_values), AppSettings.getTextFieldsCollapsing().toString(), -1));
        return false;
    }
}
