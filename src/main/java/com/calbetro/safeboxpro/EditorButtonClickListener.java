/*
 * Opens the full-screen text editor for one item field. After a short vibration and a log entry,
 * it starts SafeboxTexteditorActivity with the field's current text as the "text" extra, under
 * request code 1.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.widgets.AutoCompleteTextView;
import com.calbetro.utils.Vibro;

class EditorButtonClickListener implements View.OnClickListener {
    
    EditorButtonClickListener(SafeboxCardEditActivity activity, AutoCompleteTextView text) {
      owner = activity;
      valueView = text;
    }
    
    @Override
    public void onClick(View v) {
      Vibro.doShort(owner.getContext());
      
      AppLog.logInfo("SafeboxCardEditActivity.editorButton.onClick()", Log.INFO);
      
      // The target field is stored on the shared activity before launching, because only the text,
      // not the field, is passed to the started editor.
      owner.pendingTextTarget = valueView;
      
      owner.startActivityForResult(new Intent(owner, SafeboxTexteditorActivity.class).putExtra("text", valueView.getText().toString()), 1);
    }
    
    final SafeboxCardEditActivity owner;
    private final AutoCompleteTextView valueView;
  }
