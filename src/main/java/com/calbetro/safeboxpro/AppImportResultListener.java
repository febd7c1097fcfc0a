/*
 * Turns the import task's progress code into the import screen's outcome. RESULT_OK sets the
 * activity result to OK and finishes the screen. RESULT_EXCEPTION shows a wrong-format error, and
 * any other code shows an unknown-error popup. Each error popup gets a dismiss callback that
 * clears the shown file path and the selected file, so a file must be picked again.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.tasks.ImportTask;
import com.calbetro.safeboxpro.tasks.ProgressListener;
import com.calbetro.utils.Popuper;

class AppImportResultListener implements ProgressListener {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    AppImportResultListener(SafeboxImportActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    /**
     * The dismiss callbacks reach the import activity through this field.
     */
    final SafeboxImportActivity activity;

    @Override
    public void onProgress(int progress) {
        switch(progress) {
            case ImportTask.RESULT_OK:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            
            case ImportTask.RESULT_EXCEPTION:
                     Popuper.windowError(activity.context, R.string.import_unsuccess_wrong_format, new ClearFileFieldOnDismissA(AppImportResultListener.this));
                    break;
                    
            default:
                Popuper.windowError(activity.context, R.string.unknown_error, new ClearFileFieldOnDismissB(AppImportResultListener.this));
                break;
        }
    }
}
