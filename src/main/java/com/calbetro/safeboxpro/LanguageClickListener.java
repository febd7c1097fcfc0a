/*
 * Shows the language picker from the settings screen. The list shows app_language_titles, while
 * the preselection and the result are positions in the parallel app_language_values array, so both
 * arrays must keep the same order. LanguageSelectListener then asks for confirmation before
 * anything is saved.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class LanguageClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    LanguageClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int drawable = activity.resolveAttributeId(R.attr.actionCoffeeDrawable);
        // The preselected row is the position of the stored language code within
        // app_language_values.
        new OneObjSelector(activity.getContext(), drawable, R.string.app_language_settings_title,
                Arrays.asList(activity.getResources().getStringArray(R.array.app_language_titles)),
                new LanguageSelectListener(this)).showWithSelection(SafeboxSettingsActivity.indexOfValue(activity.getResources()
                .getStringArray(R.array.app_language_values), AppSettings.getLanguage(), 0));
        // Returning false leaves the preference's default click handling in place.
        return false;
    }
}
