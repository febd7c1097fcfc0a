package com.calbetro.utils;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A clickable row of the preferences screen (res/xml/safebox_preferences.xml) that shows an
 * icon beside its title and summary. The icon is set from the code through setIcon, with a
 * drawable or a resource id resolved from the theme.
 */
public class IconPreferenceScreen extends Preference {

    /**
     * Used when the preference is inflated from XML; it only passes the attributes on to
     * Preference.
     */
    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a default style given by theme attribute; it adds nothing beyond Preference.
     */
    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
