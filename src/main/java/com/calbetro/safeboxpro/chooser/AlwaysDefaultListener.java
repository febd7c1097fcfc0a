/*
 * Reacts to the use-as-default checkbox: every change vibrates, and checking it shows a notice
 * once, with a callback that does nothing.
 */
package com.calbetro.safeboxpro.chooser;

import android.widget.CompoundButton;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Vibro;

class AlwaysDefaultListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityChooser owner;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Vibro.doShort(owner.getContext());
        // Nothing is saved here; ActivityItemClickListener reads the checkbox when an app is
        // picked.
        if (b) {
            AppDialog.showInfoOnce(owner.getContext(), R.string.can_always_reset_default_viewers_in_settings, new NoOpCallback(this));
        }
    }

    AlwaysDefaultListener(ActivityChooser activityChooser) {
        owner = activityChooser;
    }
}
