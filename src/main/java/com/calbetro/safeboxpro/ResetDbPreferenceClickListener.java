/*
 * First step of the database reset from settings. A tap shows the no-license dialog on restricted
 * installs, or else a yes/no dialog whose yes leads to ResetDbConfirmListener and a second
 * confirmation. The reset therefore needs two separate yes answers.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ResetDbPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity owner;

    ResetDbPreferenceClickListener(SafeboxPreferencesActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference pref_backup) {
        Vibro.doShort(owner.getContext());
        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(owner.getContext());
            return false;
        } else {
            AppDialog appDialog = new AppDialog(owner.getContext(), Integer.valueOf(owner.resolveAttributeId(R.attr.actionDatabaseDeleteDrawable)), new ResetDbCancelListener(this));
            appDialog.setTitle(R.string.database_reset);
            appDialog.setMessageRes(R.string.are_your_sure_to_reset_database);
            appDialog.setButton1Content(null, Integer.valueOf(R.string.yes), new ResetDbConfirmListener(this));
            appDialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
            appDialog.show();
        }
        // Both paths return false, leaving the click to the preference framework's own handling
        // too.
        return false;
    }
}
