/*
 * Maps the picked row to a language code and asks for confirmation only when that code differs
 * from the stored one. Yes hands the code to LanguageRestartListener; no and cancel change
 * nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class LanguageSelectListener implements ResultCallback {
    final LanguageClickListener clickHandler;

    LanguageSelectListener(LanguageClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onResult(int which, Object obj) {
        // For example, which = 2 selects app_language_values[2], the third code.
        String language = clickHandler.activity.getResources().getStringArray(R.array.app_language_values)[which];
        // Picking the current language returns without a dialog, so no restart happens.
        if (!AppSettings.getLanguage().equals(language)) {
            AppDialog dlg = new AppDialog(clickHandler.activity.getContext(), Integer.valueOf(clickHandler.activity
                    .resolveAttributeId(R.attr.actionQuestionDrawable)),
                    new LanguageCancelListener(this));
            dlg.setTitle(R.string.confirmation);
            dlg.setMessageRes(R.string.change_app_language_question);
            dlg.setButton1Content(null, Integer.valueOf(R.string.yes), new LanguageRestartListener(this, language));
            // The no button is given no callback, so pressing it saves nothing.
            dlg.setButton2Content(null, Integer.valueOf(R.string.no), null);
            dlg.show();
        }
    }

    @Override
    public void onCancel() {

    }
}
