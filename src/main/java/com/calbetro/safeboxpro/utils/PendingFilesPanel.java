/*
 * Shows a panel with the number of files queued for adding and routes its add and cancel buttons
 * to a PendingFilesListener. showFiles stores the array and makes the panel visible. Either button
 * reports to the listener and then calls hide, which removes the panel from layout and clears the
 * stored array. The package-private fields are read directly by the two click handlers.
 */
package com.calbetro.safeboxpro.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

import java.io.File;

public class PendingFilesPanel {

    private static final String TAG = "SafeboxPendingPanel"; 

    File[] files = null;
    PendingFilesListener listener = null;
    Context context = null;
    private View view;

    
    /**
     * parentView must contain the add button, the cancel button and the description text, since
     * all three are looked up by id inside it.
     */
    public PendingFilesPanel(Context context, View parentView, PendingFilesListener listener) {
        this.context = context;
        this.view = parentView;
        this.listener  = listener;
            
        this.view.findViewById(R.id.pending_add_button).setOnClickListener(
                new PendingAddClickListener(this));
        
        this.view.findViewById(R.id.pending_cancel_button).setOnClickListener(
                new PendingCancelClickListener(this));
    }

    
    public void hide() {
        AppLog.logInfo("SafeboxPendingPanel.hide()");

        view.setVisibility(View.GONE);
        files = null;
    }

    
    public void showFiles(File[] files) {
        AppLog.logInfo("SafeboxPendingPanel.setAndShow() files=" 
                + (files == null ? "null" : files.length));

        // A null array leaves the panel and its stored files unchanged; an empty array still shows
        // the panel, with a count of zero.
        if (files == null) {
            return;
        }
    
        this.files = files;
        ((TextView) view.findViewById(R.id.pending_description)).setText(
                context.getString(R.string.files_in_add_queue_n, this.files.length));
        
        view.setVisibility(View.VISIBLE);
    }

    
}
