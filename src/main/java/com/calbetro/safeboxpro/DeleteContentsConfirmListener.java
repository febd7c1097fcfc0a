/*
 * Confirm callback of the second delete dialog, used when the template still has cards. It deletes
 * the template keyed by the entry's title value, reloads the list on the owning activity (reached
 * through parent.parent) and sets the activity result to OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

class DeleteContentsConfirmListener implements PressCallback {
    final DeleteTemplateConfirmListener parent;

    private final SafeboxEntry template;

    DeleteContentsConfirmListener(DeleteTemplateConfirmListener parent, SafeboxEntry template) {
        this.parent = parent;
        this.template = template;
    }

    @Override
    public void onPress() {
        SafeboxTemplate.deleteTemplate(template.getTitle());

        parent.parent.activity.loadTemplates();

        parent.parent.activity.setResult(Activity.RESULT_OK);
    }
}
