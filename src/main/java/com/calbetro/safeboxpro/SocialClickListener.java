/*
 * Opens the social screen after a short vibration, with no license check and no request code, so
 * nothing comes back. Returning false leaves default click handling in place.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.utils.Vibro;

class SocialClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    SocialClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        this.activity.startActivity(new Intent(this.activity, SafeboxSocialActivity.class));

        return false;
    }
}
