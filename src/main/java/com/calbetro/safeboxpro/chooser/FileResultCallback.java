/*
 * Callback for a single chosen file, delivered through onFileChosen; cancellation comes from
 * FileSelectorCallback.
 */
package com.calbetro.safeboxpro.chooser;

import java.io.File;

public interface FileResultCallback extends FileSelectorCallback {

    public abstract void onFileChosen(File file);
}
