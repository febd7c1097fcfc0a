/*
 * Handles the action chosen for one template in the list: 1 opens it in the editor, 2 asks for
 * confirmation before deleting it, and 3 exports a copy. Each action shows the license dialog
 * instead when the app settings report restricted mode. The delete path hands the entry to
 * DeleteTemplateConfirmListener, which may ask a second time if cards still use the template.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

class TemplateActionListener implements OptionSelectCallback {
    final SafeboxTemplatesListActivity activity;

    private final SafeboxEntry template;

    TemplateActionListener(SafeboxTemplatesListActivity activity, SafeboxEntry template) {
        this.activity = activity;
        this.template = template;
    }

    @Override
    public void onOptionSelected(int actionCode) {
        Vibro.doShort(activity.getContext());

        switch (actionCode) {
            case 1:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    // The entry's title value is passed as the templateRId extra; request code 1
                    // matches the one used by the list menu.
                    activity.startActivityForResult(new Intent(activity, SafeboxTemplateEditActivity.class).putExtra("templateRId", template.getTitle()), 1);
                }
                break;
            case 2:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionQuestionDrawable), new DeleteTemplateCancelListener(this));

                    dialog.setTitle(R.string.delete_template);
                    // The message names the template by the entry's url value.
                    dialog.setMessageText(activity.getResources().getString(R.string.are_you_sure_to_detele) + " '" + template.getUrl() + "'?");
                    dialog.setButton1Content(null, R.string.yes, new DeleteTemplateConfirmListener(this, template));
                    dialog.setButton2Content(null, R.string.no, null);
                    dialog.show();
                }
                break;
            case 3:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    // The entry's title, password, url and notes values are passed in that order
                    // to a new SafeboxTemplate for the export.
                    activity.exportTemplate(new SafeboxTemplate(template.getTitle(), template.getPassword(), template.getUrl(), template.getNotes()));
                }
                break;
        }
    }
}
