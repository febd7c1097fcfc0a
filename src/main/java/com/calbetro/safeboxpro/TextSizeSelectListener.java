/*
 * Asks for confirmation when the picked text size differs from the stored one. Yes passes the
 * index to TextSizeRestartListener, while no, cancel or picking the current size changes nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class TextSizeSelectListener implements ResultCallback {
    final TextSizeClickListener clickHandler;

    TextSizeSelectListener(TextSizeClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onResult(int which, Object obj) {
        // For example, with size 1 stored, picking row 1 returns at once and picking row 2 shows
        // the dialog; getTextSize must not return null, since intValue is called on it.
        if (AppSettings.getTextSize().intValue() != which) {
            AppDialog dlg = new AppDialog(clickHandler.activity.getContext(), Integer.valueOf(clickHandler.activity
                    .resolveAttributeId(R.attr.actionQuestionDrawable)),
                    new TextSizeCancelListener(this));
            dlg.setTitle(R.string.confirmation);
            dlg.setMessageRes(R.string.change_app_textsize_question);
            dlg.setButton1Content(null, Integer.valueOf(R.string.yes), new TextSizeRestartListener(this, which));
            dlg.setButton2Content(null, Integer.valueOf(R.string.no), null);
            dlg.show();
        }
    }

    @Override
    public void onCancel() {

    }
}
