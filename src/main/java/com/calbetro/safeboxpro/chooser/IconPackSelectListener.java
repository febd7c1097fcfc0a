package com.calbetro.safeboxpro.chooser;

import com.calbetro.safeboxpro.utils.IconPackInfo;

/**
 * Receives the icon pack selector's outcome: either the pack the user tapped or a cancellation.
 */
public interface IconPackSelectListener {

    public abstract void onCancel();

    public abstract void onIconPackSelected(IconPackInfo iconPackInfo);
}
