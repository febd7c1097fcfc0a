/*
 * Final Yes of the export flow: it starts an ExportTask on the activity's context and routes the
 * result to ExportResultListener. The empty Void array means the task gets no parameters.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.ExportTask;

class ExportFinalListener implements PressCallback {
    final ExportConfirmListener confirmListener;

    ExportFinalListener(ExportConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPress() {
        new ExportTask(this.confirmListener.clickListener.activity.getContext(),
                new ExportResultListener(this)).execute(new Void[0]);
    }
}
