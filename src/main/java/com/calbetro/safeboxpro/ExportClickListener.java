/*
 * Starts a two-step confirmation before an external export. A tap gives a short vibration, then
 * either the no-license dialog when the app is restricted, or an alert vibration and a dialog with
 * the red-alert icon. Its Yes button hands off to ExportConfirmListener, which asks a second time.
 * No has no callback.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.utils.Vibro;

class ExportClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    ExportClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            Vibro.doAlert(this.activity.getContext());

            AppDialog dialog = new AppDialog(this.activity.getContext(),
                    Integer.valueOf(SafeboxAbstractActivity.resolveAttributeId(this.activity.getContext(),
                            R.attr.actionRedAlertDrawable)), new ExportCancelListener(this));

            dialog.setTitle(R.string.export);
            dialog.setMessageRes(R.string.are_your_sure_to_external_export);
            // The confirm listener gets this object, so the later steps reach the activity through
            // its clickListener field.
            dialog.setButton1Content(null, Integer.valueOf(R.string.yes), new ExportConfirmListener(this));
            dialog.setButton2Content(null, Integer.valueOf(R.string.no), null);

            dialog.show();
        }

        return false;
    }
}
