/*
 * Dismiss callback for the unknown-error import popup. It does the same reset as the wrong-format
 * callback, clearing the path text and the selected file through the owning listener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper.OnDismiss;

class ClearFileFieldOnDismissB implements OnDismiss {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    ClearFileFieldOnDismissB(AppImportResultListener parentActivity) {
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
