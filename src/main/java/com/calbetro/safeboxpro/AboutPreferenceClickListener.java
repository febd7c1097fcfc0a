/*
 * Opens the about screen when its preference is tapped, after a short vibration, using the
 * settings activity it holds both as context and as launcher.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.utils.Vibro;

class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity owner;

    AboutPreferenceClickListener(SafeboxPreferencesActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference pref_about) {
        Vibro.doShort(owner.getContext());
        owner.startActivity(new Intent(owner.getContext(), SafeboxAbout.class));
        // Returning false reports the click as unhandled to the preference framework.
        return false;
    }
}
