/*
 * Handles a pick from the application chooser: it stores the index, shows the matching title and
 * then calls showInfoAndGo().
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;

class ImportAppSpinnerListener implements ResultCallback {
    /**
     * Конструктор
     */
    ImportAppSpinnerListener(SafeboxImportActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    final SafeboxImportActivity activity;

    @Override
    public void onResult(int idx, Object data) {
	activity.selectedIndex = idx;
	// The index goes straight into import_application_titles, so the chooser's order must match
	// the array's order.
	activity.applicationTitleView.setText(activity.context.getResources().getStringArray(R.array.import_application_titles)[activity.selectedIndex]);
	activity.showInfoAndGo();
    }

    @Override
    public void onCancel() {
    }
}
