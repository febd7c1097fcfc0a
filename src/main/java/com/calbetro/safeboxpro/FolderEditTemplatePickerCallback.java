/*
 * Applies the template picker's outcome to the folder edited in the activity held by the
 * FolderEditTemplateClick: every outcome gives a short vibration, and a selection or take-away
 * also stores a template rid on the folder and redraws the preview.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.TemplateSelectorListener;
import com.calbetro.utils.Vibro;

/**
 * Applies the template picker's outcome to the folder being edited and refreshes its preview.
 */
class FolderEditTemplatePickerCallback implements TemplateSelectorListener {
    final FolderEditTemplateClick templateClick;

    FolderEditTemplatePickerCallback(FolderEditTemplateClick templateClick) {
        this.templateClick = templateClick;
    }

    @Override
    public void onCancelled() {
        Vibro.doShort(templateClick.activity.getContext());
    }

    @Override
    public void onTemplateSelected(String templateRid) {
        Vibro.doShort(templateClick.activity.getContext());
        templateClick.activity.folder.setTemplateRid(templateRid);
        // The preview is drawn from the rid read back from the folder, so it shows what was
        // actually stored.
        templateClick.activity.showTemplate(templateClick.activity.folder.getTemplateRid());
    }

    @Override
    public void onTakeAway() {
        Vibro.doShort(templateClick.activity.getContext());
        // Taking the template away stores this fixed rid in place of a chosen one, then refreshes
        // the preview the same way.
        templateClick.activity.folder.setTemplateRid("00000000-0000-0000-0000-000000000000");
        templateClick.activity.showTemplate(templateClick.activity.folder.getTemplateRid());
    }
}
