/*
 * Press callback whose onPress does nothing, ignoring every press.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class NoOpPressListener implements PressCallback {
    @Override
    public void onPress() {
    }
}
