/*
 * Cancel callback for the unsaved-changes dialog of UnsavedChangesAction. Cancelling runs nothing,
 * so the card editor stays open unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CardEditCancelListener implements CancelCallback {
  
  CardEditCancelListener(UnsavedChangesAction owner) {
    this.owner = owner;
  }
  
  @Override
  public void onCancel() {
  }
  
  final UnsavedChangesAction owner;
}
