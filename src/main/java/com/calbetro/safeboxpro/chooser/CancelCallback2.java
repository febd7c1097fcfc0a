package com.calbetro.safeboxpro.chooser;

/**
 * Cancel notice shared by the chooser callbacks.
 */
public interface CancelCallback2 {

    public abstract void onCancel();
}
