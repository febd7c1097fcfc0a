/*
 * Opens the auto-lock timeout picker. Its rows come from locker_periods_title, and the stored
 * timeout is matched against the parallel locker_periods value strings to choose the preselected
 * row. LockTimeoutSelectListener saves the pick.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class LockTimeoutClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    LockTimeoutClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int drawable = activity.resolveAttributeId(R.attr.actionLockDrawable);
        // The stored Integer is compared as text, so each value entry must match Integer.toString
        // exactly; for instance, a timeout of 60 matches "60" but not "060".
        new OneObjSelector(activity.getContext(), drawable, R.string.autolock_timeout,
                Arrays.asList(activity.getResources().getStringArray(R.array.locker_periods_title)),
                new LockTimeoutSelectListener(this, preference))
                .showWithSelection(SafeboxSettingsActivity.indexOfValue(
                        activity.getResources().getStringArray(R.array.locker_periods),
                        AppSettings.getAutolockTimeout().toString(), -1));
        return false;
    }
}
