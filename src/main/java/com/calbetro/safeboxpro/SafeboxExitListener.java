/*
 * Finishes the safe activity when its press callback fires, and holds no state besides the
 * activity reference.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SafeboxExitListener implements PressCallback {
    final SafeboxActivity activity;

    SafeboxExitListener(SafeboxActivity safeboxActivity) {
        this.activity = safeboxActivity;
    }

    @Override
    public void onPress() {
        this.activity.finish();
    }
}
