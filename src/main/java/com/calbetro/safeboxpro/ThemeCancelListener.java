/*
 * Cancel callback for the theme confirmation; it does nothing, because the theme is saved only
 * when yes runs ThemeRestartListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

@SuppressWarnings({"ClassWithoutLogger"})
class ThemeCancelListener implements CancelCallback {
    final ThemeSelectListener selectHandler;

    ThemeCancelListener(ThemeSelectListener selectHandler) {
        this.selectHandler = selectHandler;
    }

    @Override
    public void onCancel() {

    }
}
