/*
 * Opens the text size picker with the stored size preselected. The size is stored as the row index
 * in text_sizes_titles, so the title order defines each size's number. TextSizeSelectListener
 * confirms before anything is saved.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class TextSizeClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    TextSizeClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int drawable = activity.resolveAttributeId(R.attr.actionFontSizeDrawable);
        new OneObjSelector(activity.getContext(), drawable, R.string.text_size_settings_title,
                Arrays.asList(activity.getResources().getStringArray(R.array.text_sizes_titles)),
                new TextSizeSelectListener(this)).showWithSelection(AppSettings.getTextSize());
        // Returning false leaves the click unconsumed for the preference's default handling.
        return false;
    }
}
