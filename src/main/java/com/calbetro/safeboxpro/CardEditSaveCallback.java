/*
 * Receives SaveCardTask's outcome for the unsaved-changes flow. It unlinks the card from its
 * template only on result 0, which means a successful save.
 */
package com.calbetro.safeboxpro;

class CardEditSaveCallback implements ResultCallback {
  
  CardEditSaveCallback(CardEditSaveListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onResult(int result) {
    if (result == 0) {
      owner.owner.activity.unlinkTemplate();
    }
  }
  
  final CardEditSaveListener owner;
}
