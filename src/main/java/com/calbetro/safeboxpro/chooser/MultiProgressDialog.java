/*
 * Progress dialog with two bars: one for the current file, fixed to 0–100, and one for the overall
 * job, whose range the caller sets. Callers fill titles and values through the setters and can
 * hide the file name or the overall bar. Showing it also sizes the window through
 * DialogLayoutListener once layout has happened.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

public class MultiProgressDialog extends Dialog {

    public MultiProgressDialog(Context context) {
        super(context, R.style.AlertDialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.multi_progress_dialog, null);
        fileTitle = (TextView)view.findViewById(R.id.file_title);
        fileName = (TextView)view.findViewById(R.id.file_name);
        fileProgress = (ProgressBar)view.findViewById(R.id.file_progress);
        // The per-file bar works as a percentage.
        fileProgress.setProgress(0);
        fileProgress.setMax(100);
        allTitle = (TextView)view.findViewById(R.id.all_title);
        allProgress = (ProgressBar)view.findViewById(R.id.all_progress);
        super.setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        super.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The width can only be measured against the display once layout runs, and the listener
        // removes itself after applying it, so each show adds one listener that runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(this));
    }

    public void hideAllProgress() {
        allTitle.setVisibility(View.GONE);
        allProgress.setVisibility(View.GONE);
    }

    public void hideFileName() {
        fileName.setVisibility(View.GONE);
    }

    /**
     * Sets both the current value and the upper bound of the overall bar, e.g. (0, 5) for five
     * files, after which setAllProgressValue moves it along.
     */
    public void setAllProgressRange(int progress, int max) {
        allProgress.setProgress(progress);
        allProgress.setMax(max);
    }

    public void setAllProgressValue(int progress) {
        allProgress.setProgress(progress);
    }

    public void setAllTitle(String title) {
        allTitle.setText(title);
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }

    public void setFileProgress(int progress) {
        fileProgress.setProgress(progress);
    }

    public void setFileTitle(String title) {
        fileTitle.setText(title);
    }

    private Context context;
    /**
     * Package-visible so DialogLayoutListener can reach its view tree observer.
     */
    View view;
    private TextView fileTitle;
    private TextView fileName;
    private ProgressBar fileProgress;
    private TextView allTitle;
    private ProgressBar allProgress;
}
