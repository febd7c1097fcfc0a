/*
 * Opens a single-choice picker of image viewer titles when the settings entry is tapped, with the
 * stored viewer index preselected. The chosen row goes to ImageViewerSelectListener, which saves
 * it and refreshes the entry's summary.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class ImageViewerClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    ImageViewerClickListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(activity.getContext());
        int actionDrawable = activity.resolveAttributeId(R.attr.actionViewExternalDrawable);
        new OneObjSelector(activity.getContext(), actionDrawable, R.string.which_image_viewer_settings_title,
                Arrays.asList(activity.getResources().getStringArray(R.array.which_viewer_titles)),
                new ImageViewerSelectListener(this, preference)).showWithSelection(AppSettings.getImageViewer());
        // Returning false leaves the click unconsumed, so the preference's own click handling
        // still runs.
        return false;
    }
}
