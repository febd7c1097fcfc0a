/*
 * Click handler that vibrates briefly and opens a TemplateSelector seeded with the folder's
 * current template rid; the pick comes back through a FolderEditTemplatePickerCallback built
 * around this listener.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.TemplateSelector;
import com.calbetro.utils.Vibro;

/**
 * Opens the template picker for the folder.
 */
class FolderEditTemplateClick implements View.OnClickListener {
    final SafeboxFolderEditActivity activity;

    FolderEditTemplateClick(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());
        new TemplateSelector(activity, activity.folder.getTemplateRid(), true, new FolderEditTemplatePickerCallback(this));
    }
}
