/*
 * Cancel button handler: vibrates, tells the panel's listener the queue was dropped, then hides
 * the panel, which also discards its queued files.
 */
package com.calbetro.safeboxpro.utils;

import android.view.View;

import com.calbetro.utils.Vibro;

class PendingCancelClickListener implements View.OnClickListener {

    final PendingFilesPanel panel;

    PendingCancelClickListener(PendingFilesPanel panel) {
        this.panel = panel;
    }


    @Override
    public void onClick(View v) {
        Vibro.doShort(panel.context);
        if (panel.listener != null) {
            panel.listener.onCancel();
        }
        panel.hide();
    }
    
}
