/*
 * Asks for confirmation when the picked theme differs from the stored one. Yes hands the row index
 * to ThemeRestartListener, while no, cancel or picking the current theme leaves everything as it
 * was.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class ThemeSelectListener implements ResultCallback {
    final ThemeClickListener clickHandler;

    ThemeSelectListener(ThemeClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onResult(int which, Object obj) {
        // For example, with theme 0 stored, picking row 0 returns without a dialog and picking row
        // 1 asks first; getTheme must not return null, since intValue is called on it.
        if (AppSettings.getTheme().intValue() != which) {
            AppDialog dlg = new AppDialog(clickHandler.activity.getContext(), Integer.valueOf(clickHandler.activity
                    .resolveAttributeId(R.attr.actionQuestionDrawable)),
                    new ThemeCancelListener(this));
            dlg.setTitle(R.string.confirmation);
            dlg.setMessageRes(R.string.change_app_theme_question);
            dlg.setButton1Content(null, Integer.valueOf(R.string.yes), new ThemeRestartListener(this, which));
            dlg.setButton2Content(null, Integer.valueOf(R.string.no), null);
            dlg.show();
        }
    }

    @Override
    public void onCancel() {

    }
}
