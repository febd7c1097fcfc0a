/*
 * Last step of saving a manual order. Once the card's sort order is stored, it reloads the file
 * list and then hides the sort top buttons.
 */
package com.calbetro.safeboxpro;

class SortOrderUpdateDoneCallback implements DoneCallback {
    final SortOrderUpdateCallback parent;

    SortOrderUpdateDoneCallback(SortOrderUpdateCallback sortOrderUpdateCallback) {
        this.parent = sortOrderUpdateCallback;
    }

    @Override
    public void onDone() {
        this.parent.activity.refreshFiles();
        this.parent.activity.hideSortTopButtons();
    }
}
