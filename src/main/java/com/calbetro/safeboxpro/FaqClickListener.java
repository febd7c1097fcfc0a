/*
 * Opens a fixed FAQ web address with an ACTION_VIEW intent after a short vibration. No license
 * check applies, and returning false keeps default click handling.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.calbetro.utils.Vibro;

class FaqClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    FaqClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vault-app.example/faq")));

        return false;
    }
}
