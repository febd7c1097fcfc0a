/*
 * Opens the login type picker with the type read from SafeboxDatabase preselected. The stored type
 * is used directly as the row index in login_type_titles, so the title order defines what each
 * number means. LoginTypeSelectListener saves the pick.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class LoginTypeClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    LoginTypeClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int drawable = activity.resolveAttributeId(R.attr.actionKeyDrawable);
        new OneObjSelector(activity.getContext(), drawable, R.string.login_type_settings_title,
                Arrays.asList(activity.getResources().getStringArray(R.array.login_type_titles)),
                new LoginTypeSelectListener(this, preference)).showWithSelection(SafeboxDatabase.getLoginType());
        // Returning false lets the preference's default click handling continue.
        return false;
    }
}
