/*
 * Receives the itemId of the popup entry the user tapped.
 */
package com.calbetro.safeboxpro.chooser;

public interface OptionSelectCallback {
    void onOptionSelected(int result);
}
