package com.calbetro.safeboxpro.chooser;

import java.io.File;

/**
 * Callback for one chosen file; cancel comes from FileSelectorCallback.
 */
public interface SingleFileCallback extends FileSelectorCallback {

    public abstract void onFileSelected(File file);
}
