/*
 * Receives SaveCardTask's result and opens the template editor only when the save returned 0. An
 * error result leaves the edit screen as it is.
 */
package com.calbetro.safeboxpro;

class SaveCardResultCallback implements ResultCallback {
  
  SaveCardResultCallback(SaveCardPressListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onResult(int result) {
    if (result == 0) {
      owner.owner.openTemplateEditor();
    }
  }
  
  final SaveCardPressListener owner;
}
