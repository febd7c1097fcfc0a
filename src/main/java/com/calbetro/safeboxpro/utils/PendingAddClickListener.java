/*
 * Add button handler: vibrates, passes the panel's queued files to its listener, then hides the
 * panel. The order matters because hide sets files to null.
 */
package com.calbetro.safeboxpro.utils;

import android.view.View;

import com.calbetro.utils.Vibro;

class PendingAddClickListener implements View.OnClickListener {

    final PendingFilesPanel panel;

    PendingAddClickListener(PendingFilesPanel panel) {
        this.panel = panel;
    }


    @Override
    public void onClick(View v) {
        Vibro.doShort(panel.context);
        if (panel.listener != null) {
            panel.listener.onAdd(panel.files);
        }
        panel.hide();
    }
    
}
