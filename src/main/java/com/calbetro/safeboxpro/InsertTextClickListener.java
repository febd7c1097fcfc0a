/*
 * Click handler for an item's password-generator button. It vibrates briefly, then opens a
 * PasswordGeneratorDialog, and InsertTextCallback inserts the picked text into the same row.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.PasswordGeneratorDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class InsertTextClickListener implements View.OnClickListener {
  
  InsertTextClickListener(SafeboxCardEditActivity activity, int itemType, View itemView) {
    this.owner = activity;
    this.itemType = itemType;
    this.itemView = itemView;
  }
  
  @Override
  public void onClick(View v) {
    Vibro.doShort(owner.getContext());
    
    // The boolean argument is true only for type-3 items, and the symbol set comes from
    // AppSettings each time the button is clicked.
    new PasswordGeneratorDialog(owner, R.string.insert, itemType == 3,
        AppSettings.getPassgenSymbols(), new InsertTextCallback(this, itemView));
  }
  
  final SafeboxCardEditActivity owner;
  private final int itemType;
  private final View itemView;
}
