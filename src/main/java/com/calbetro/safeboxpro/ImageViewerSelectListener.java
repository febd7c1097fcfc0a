/*
 * Takes the image viewer picked in the selector, saves its index and shows its title as the
 * preference summary.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class ImageViewerSelectListener implements ResultCallback {
    final ImageViewerClickListener clickHandler;
    private final Preference preference;

    ImageViewerSelectListener(ImageViewerClickListener clickHandler, Preference preference) {
        this.clickHandler = clickHandler;
        this.preference = preference;
    }

    @Override
    public void onResult(int which, Object obj) {
        // which indexes which_viewer_titles directly, so the stored setting and the title order
        // must stay matched; for example, index 1 shows the second title.
        preference.setSummary(clickHandler.activity.getResources().getStringArray(R.array.which_viewer_titles)[which]);
        AppSettings.setImageViewer(which);
    }

    @Override
    public void onCancel() {

    }
}
