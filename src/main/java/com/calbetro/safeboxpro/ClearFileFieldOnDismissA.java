/*
 * Dismiss callback for the wrong-format import error. It empties the shown file path and drops the
 * selected file, reaching the import activity through the owning listener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class ClearFileFieldOnDismissA implements OnDismiss {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    ClearFileFieldOnDismissA(AppImportResultListener parentActivity) {
	super();
	this.owner = parentActivity;
    }

    final AppImportResultListener owner;

    @Override
    public void onDismiss() {
        owner.activity.applicationFileView.setText("");
        owner.activity.selectedFile = null;
    }
}
