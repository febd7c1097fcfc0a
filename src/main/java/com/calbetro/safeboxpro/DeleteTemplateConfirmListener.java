/*
 * Handles the Yes press of the template deletion dialog. When cards still use the template, it
 * opens a second dialog with a red alert icon and an extra warning, and that dialog's Yes button
 * hands off to DeleteContentsConfirmListener. When no cards use the template, it deletes it at
 * once and reloads the list.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

class DeleteTemplateConfirmListener implements PressCallback {
    final TemplateActionListener parent;

    private final SafeboxEntry template;

    DeleteTemplateConfirmListener(TemplateActionListener parent, SafeboxEntry template) {
        this.parent = parent;
        this.template = template;
    }

    @Override
    public void onPress() {
        // The entry's title value is the key for both the card count and the deletion; any count
        // above zero forces the second confirmation.
        if (SafeboxCard.countCardsInTemplate(template.getTitle()) > 0) {
            AppDialog subdialog = new AppDialog(parent.activity.getContext(), parent.activity.resolveAttributeId(R.attr.actionRedAlertDrawable), new DeleteContentsCancelListener(this));

            subdialog.setTitle(R.string.delete_entire_contents);
            subdialog.setMessageText(parent.activity.getResources().getString(R.string.are_you_sure_to_detele) + " '" + template.getUrl() + "'? " + parent.activity.getString(R.string.delete_template_warning));
            subdialog.setButton1Content(null, R.string.yes, new DeleteContentsConfirmListener(this, template));
            subdialog.setButton2Content(null, R.string.no, null);
            subdialog.show();
        } else {
            SafeboxTemplate.deleteTemplate(template.getTitle());

            // Unlike the path through the second dialog, this branch reloads the list but does not
            // set the activity result.
            parent.activity.loadTemplates();
        }
    }
}
