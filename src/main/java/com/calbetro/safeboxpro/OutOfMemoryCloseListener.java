/*
 * Handles the Close button of the out-of-memory dialog by finishing the text editor activity
 * without setting a result.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class OutOfMemoryCloseListener implements PressCallback {
    final TexteditorLoadCallback loader;

    OutOfMemoryCloseListener(TexteditorLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onPress() {
        this.loader.activity.finish();
    }
}
