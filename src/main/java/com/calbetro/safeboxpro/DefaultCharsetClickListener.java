/*
 * Opens a selector that lists the available charsets by display name, with the current default
 * preselected. The same charset list goes to the callback, so the position the user picks maps
 * back to a Charset.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

class DefaultCharsetClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    DefaultCharsetClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
         List<Charset> charsets =  AppSettings.getAvailableCharsets();
        // Names are filled in list order, so row i in the selector matches charsets.get(i).
        String[] strArr = new String[charsets.size()];
        for (int i = 0; i < charsets.size(); i++) {
            strArr[i] = ( charsets.get(i)).displayName();
        }
        // List.indexOf yields -1 when the current default charset is not among the available ones.
        new OneObjSelector( this.activity.getContext(),  this.activity.resolveAttributeId(R.attr.actionCharsetDrawable), R.string.default_text_charset_settings_title, Arrays.asList(strArr), new CharsetSettingCallback( this, charsets, preference)).showWithSelection( charsets.indexOf( AppSettings.getDefaultTextCharset()));
        return false;
    }
}
