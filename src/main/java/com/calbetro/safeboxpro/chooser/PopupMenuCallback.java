package com.calbetro.safeboxpro.chooser;

/**
 * Gets either the chosen item id or a dismissal without a choice, never both for one showing.
 */
public interface PopupMenuCallback {
    void onItemSelected(int id);

    void onDismissed();
}
