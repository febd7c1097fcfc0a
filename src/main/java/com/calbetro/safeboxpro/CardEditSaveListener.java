/*
 * Handles the Save button of the unsaved-changes dialog. It starts a SaveCardTask for the editing
 * activity, and CardEditSaveCallback unlinks the template once that save reports success.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CardEditSaveListener implements PressCallback {
  
  CardEditSaveListener(UnsavedChangesAction owner) {
    this.owner = owner;
  }
  
  @Override
  public void onPress() {
    new SaveCardTask(owner.activity, owner.activity.getContext(), new CardEditSaveCallback(this)).execute();
  }
  
  final UnsavedChangesAction owner;
}
