/*
 * Click handler for the template-edit control. It gives a short vibration as touch feedback, then
 * hands control to the activity's editTemplate method.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class EditTemplateClickListener implements View.OnClickListener {
    
    EditTemplateClickListener(SafeboxCardEditActivity activity) {
      owner = activity;
    }
    
    @Override
    public void onClick(View v) {
      Vibro.doShort(owner.getContext());
      
      owner.editTemplate();
    }
    
    final SafeboxCardEditActivity owner;
  }
