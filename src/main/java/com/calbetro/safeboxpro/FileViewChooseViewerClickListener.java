/*
 * Click handler that delegates to the view activity's chooseViewer, holding nothing but the
 * activity reference.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class FileViewChooseViewerClickListener implements View.OnClickListener {
    final SafeboxFileViewActivity activity;

    FileViewChooseViewerClickListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseViewer();
    }
}
