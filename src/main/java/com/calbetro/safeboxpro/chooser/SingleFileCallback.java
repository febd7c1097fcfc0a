package com.calbetro.safeboxpro.chooser;

import java.io.File;

/**
 * Callback for one chosen file; cancel comes from CancelCallback2.
 */
public interface SingleFileCallback extends CancelCallback2 {

    public abstract void onFileSelected(File file);
}
