/*
 * Handles a tap on the attach-image control. It gives a short vibration and sets the activity's
 * skipLock flag, then opens SafeboxGalleryActivity with the card's icon rid as "rid" under request
 * code 3.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

class AttachImageClickListener implements View.OnClickListener {

  AttachImageClickListener(SafeboxCardEditActivity activity) {
    owner = activity;
  }
  
  @Override
  public void onClick(View v) {
    Vibro.doShort(owner.getContext());
    
    owner.skipLock = true;
    owner.startActivityForResult(new Intent(owner.getContext(), SafeboxGalleryActivity.class)
        .putExtra("rid", owner.card.getIconRid()), 3);
  }
  
  final SafeboxCardEditActivity owner;
}
