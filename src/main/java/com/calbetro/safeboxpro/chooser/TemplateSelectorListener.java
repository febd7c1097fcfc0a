/*
 * Receives the template picker's outcome: cancel, take-away, or a chosen template rid.
 */
package com.calbetro.safeboxpro.chooser;

public interface TemplateSelectorListener {
    void onCancelled();

    void onTakeAway();

    void onTemplateSelected(String templateRid);
}
