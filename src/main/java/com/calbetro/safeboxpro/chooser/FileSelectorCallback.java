/*
 * Common cancellation notice extended by the single and multiple file result callbacks.
 */
package com.calbetro.safeboxpro.chooser;

public interface FileSelectorCallback {

    public abstract void onCancel();
}
