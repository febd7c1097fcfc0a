package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.TemplateSelectorListener;
import com.calbetro.utils.Vibro;

/**
 * Applies the icon picker's outcome to the folder being edited and refreshes its preview.
 */
class FolderEditIconPickerCallback implements TemplateSelectorListener {
    final FolderEditIconClick iconClick;

    FolderEditIconPickerCallback(FolderEditIconClick iconClick) {
        this.iconClick = iconClick;
    }

    @Override
    public void onCancelled() {
        Vibro.doShort(iconClick.activity.getContext());
    }

    @Override
    public void onTemplateSelected(String templateRid) {
        Vibro.doShort(iconClick.activity.getContext());
        iconClick.activity.folder.setTemplateRid(templateRid);
        iconClick.activity.showTemplate(iconClick.activity.folder.getTemplateRid());
    }

    @Override
    public void onTakeAway() {
        Vibro.doShort(iconClick.activity.getContext());
        // The all-zero id is used here to clear the folder's template.
        iconClick.activity.folder.setTemplateRid("00000000-0000-0000-0000-000000000000");
        iconClick.activity.showTemplate(iconClick.activity.folder.getTemplateRid());
    }
}
