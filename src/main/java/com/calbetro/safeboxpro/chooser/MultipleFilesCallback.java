/*
 * Receives the array of checked files from the multi-select OK handler; cancellation comes from
 * FileSelectorCallback.
 */
package com.calbetro.safeboxpro.chooser;

import java.io.File;

public interface MultipleFilesCallback extends FileSelectorCallback {

    public abstract void onFilesSelected(File files[]);
}
