/*
 * Saves the picked sort mode and reruns the search so the results appear in the new order; the
 * activity is passed both as owner and as the dialog context.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class SearchSortListener implements ResultCallback {
    final SearchMenuHandler menuHandler;

    SearchSortListener(SearchMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    @Override
    public void onResult(int which, Object obj) {
        AppSettings.setSortMode(which);
        new SearchLoadTask(menuHandler.activity, menuHandler.activity).execute();
    }

    @Override
    public void onCancel() {

    }
}
