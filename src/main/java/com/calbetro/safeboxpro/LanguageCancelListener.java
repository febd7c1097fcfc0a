/*
 * Cancel callback for the language confirmation dialog; it does nothing, because the language is
 * saved only when the yes button runs LanguageRestartListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

@SuppressWarnings({"ClassWithoutLogger"})
class LanguageCancelListener implements CancelCallback {
    final LanguageSelectListener selectHandler;

    LanguageCancelListener(LanguageSelectListener selectHandler) {
        this.selectHandler = selectHandler;
    }

    @Override
    public void onCancel() {

    }
}
