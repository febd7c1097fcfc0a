/*
 * On click, gives a short vibration and opens a single-choice selector for the backup notification
 * setting, with the current stored value preselected. The position the user picks goes to a
 * BackupNotifySelectListener, which saves it.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class BackupNotifyClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    BackupNotifyClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
        // The preselected position is the stored value's string looked up in the values array,
        // with -1 passed as the fallback. The titles shown and the values looked up are indexed by
        // the same position.
        new OneObjSelector( this.activity.getContext(),  this.activity.resolveAttributeId(R.attr.actionSaveDrawable), R.string.backup_notify_settings_title, Arrays.asList( this.activity.getResources().getStringArray( R.array.backup_notify_titles)), new BackupNotifySelectListener( this, preference)).showWithSelection( SafeboxSettingsActivity.indexOfValue( this.activity.getResources().getStringArray( R.array.backup_notify_values), AppSettings.getBackupNotify().toString(), -1));
        return false;
    }
}
