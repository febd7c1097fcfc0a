/*
 * Button callback for UnsavedChangesAction that goes straight to unlinking the card from its
 * template, without starting a SaveCardTask first.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CardEditCloseListener implements PressCallback {
  
  CardEditCloseListener(UnsavedChangesAction owner) {
    this.owner = owner;
  }
  
  @Override
  public void onPress() {
    owner.activity.unlinkTemplate();
  }
  
  final UnsavedChangesAction owner;
}
