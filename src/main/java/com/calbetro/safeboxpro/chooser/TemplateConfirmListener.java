/*
 * Receives the confirm dialog's outcome: cancel, pick another, or a template rid.
 */
package com.calbetro.safeboxpro.chooser;

public interface TemplateConfirmListener {
    void onCancelled();

    void onSelectAnother();

    void onTemplateSelected(String templateRid);
}
