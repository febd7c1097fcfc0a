/*
 * Handles the External button of the out-of-memory dialog; setResult comes before finish so the
 * caller receives result code 1.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class OutOfMemoryExternalListener implements PressCallback {
    final TexteditorLoadCallback loader;

    OutOfMemoryExternalListener(TexteditorLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onPress() {
        this.loader.activity.setResult(1);
        this.loader.activity.finish();
    }
}
