/*
 * Handles clicks on the back icon: calls Vibro.doShort with the owner's context, then calls
 * BackButtonLogic.onBackIconPressed.
 */
package com.calbetro.safeboxpro.utils;

import android.view.View;

import com.calbetro.utils.Vibro;

class BackIconClickListener implements View.OnClickListener {

  final BackButtonLogic owner;
  
  BackIconClickListener(BackButtonLogic owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    Vibro.doShort(this.owner.context);
    this.owner.onBackIconPressed();
  }
  
}
