/*
 * Opens the theme picker with the stored theme number preselected; that number is also the row
 * index in themes_titles. ThemeSelectListener asks for confirmation before anything is saved.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class ThemeClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    ThemeClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int drawable = activity.resolveAttributeId(R.attr.actionCoffeeDrawable);
        new OneObjSelector(activity.getContext(), drawable, R.string.app_theme_settings_title,
                Arrays.asList(activity.getResources().getStringArray(R.array.themes_titles)),
                new ThemeSelectListener(this)).showWithSelection(AppSettings.getTheme());
        // Returning false leaves the preference's default click handling in place.
        return false;
    }
}
