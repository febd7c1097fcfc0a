package com.calbetro.safeboxpro.chooser;

import java.io.File;

/**
 * Callback that returns the chosen file.
 */
public interface FileResultCallback extends CancelCallback2 {

    public abstract void onFileChosen(File file);
}
