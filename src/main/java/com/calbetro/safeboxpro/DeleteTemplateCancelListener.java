/*
 * Cancel callback for the first template deletion dialog; cancelling does nothing and leaves the
 * template in place.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteTemplateCancelListener implements CancelCallback {
    final TemplateActionListener parent;

    DeleteTemplateCancelListener(TemplateActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
    }
}
