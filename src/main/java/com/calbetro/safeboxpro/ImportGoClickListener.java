/*
 * Click handler for starting the import: a short vibration, then the activity's doImport().
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class ImportGoClickListener implements View.OnClickListener {

    ImportGoClickListener(SafeboxImportActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    final SafeboxImportActivity activity;

    @Override
    public void onClick(View v) {
	Vibro.doShort(activity.context);
	activity.doImport();
    }
}
