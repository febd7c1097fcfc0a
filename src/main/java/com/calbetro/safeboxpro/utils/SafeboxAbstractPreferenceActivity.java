/*
 * Preference activity counterpart of SafeboxAbstractListActivity: the theme lookups delegate to
 * SafeboxAbstractActivity's static helpers with the activity itself as context, and onCreate calls
 * AppSettings.setupActivity after super.onCreate. The deprecation warning is suppressed for the
 * whole class.
 */
package com.calbetro.safeboxpro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public abstract class SafeboxAbstractPreferenceActivity extends PreferenceActivity {
    public int resolveAttributeId(int i) {
        return SafeboxAbstractActivity.resolveAttributeId(getContext(), i);
    }

    public Context getContext() {
        return this;
    }

    public Drawable resolveAttributeDrawable(int i) {
        return SafeboxAbstractActivity.resolveAttributeDrawable(getContext(), i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings.setupActivity(this);
    }
}
