/*
 * Receives the chosen sort mode from the sort chooser, stores it in the app settings and reloads
 * the template list in the new order; cancelling changes nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class SortSelectionListener implements ResultCallback {
    final ListMenuListener parent;

    SortSelectionListener(ListMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int newMode, Object obj) {
        AppSettings.setSortMode(newMode);

        parent.activity.loadTemplates();
    }

    @Override
    public void onCancel() {
    }
}
