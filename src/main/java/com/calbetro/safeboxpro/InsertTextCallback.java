/*
 * Receives the password generator's result for one item row. Chosen text is inserted into that
 * row's item_value field at the cursor; choosing and cancelling both give a short vibration.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.PasswordCallback;
import com.calbetro.utils.Vibro;

class InsertTextCallback implements PasswordCallback {
  
  InsertTextCallback(InsertTextClickListener owner, View itemView) {
    this.owner = owner;
    this.itemView = itemView;
  }
  
  @Override
  public void onPasswordSelected(String password) {
    Vibro.doShort(owner.owner.getContext());
    
    EditText editText = (EditText) itemView.findViewById(R.id.item_value);
    
    // Inserting at getSelectionStart keeps the existing text on both sides of the cursor. If text
    // is selected, the new text goes in front of the selection instead of replacing it.
    editText.getEditableText().insert(editText.getSelectionStart(), password);
  }
  
  @Override
  public void onCancel() {
    Vibro.doShort(owner.owner.getContext());
  }
  
  final InsertTextClickListener owner;
  private final View itemView;
}
