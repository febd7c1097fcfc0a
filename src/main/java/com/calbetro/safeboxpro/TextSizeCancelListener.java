/*
 * Cancel callback for the text size confirmation; it does nothing, because the size is saved only
 * when yes runs TextSizeRestartListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

@SuppressWarnings({"ClassWithoutLogger"})
class TextSizeCancelListener implements CancelCallback {
    final TextSizeSelectListener selectHandler;

    TextSizeCancelListener(TextSizeSelectListener selectHandler) {
        this.selectHandler = selectHandler;
    }

    @Override
    public void onCancel() {

    }
}
