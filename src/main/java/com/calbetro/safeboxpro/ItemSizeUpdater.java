/*
 * Posted runnable that sizes the four side buttons of one item row as squares. The size is derived
 * from the text field's height and line height. All four buttons get the same LayoutParams object,
 * which is taken from the passgen button.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;

class ItemSizeUpdater implements Runnable {
    
    ItemSizeUpdater(GlobalLayoutAdjuster owner, View passgenBtn, EditText textData, View loadBtn, View editBtn, View calendarBtn) {
      this.owner = owner;
      this.passgenButton = passgenBtn;
      this.itemText = textData;
      this.loadButton = loadBtn;
      this.editorButton = editBtn;
      this.calendarButton = calendarBtn;
    }
    
    @Override
    public void run() {
      ViewGroup.LayoutParams lp = passgenButton.getLayoutParams();
      
      if (itemText.getLineCount() > 1) {
        int heightInPixels = itemText.getHeight();
        int oneLineInPixels = itemText.getLineHeight();
        
        // Subtracts the counted lines and adds one back. Example: height 200, line height 40, 4
        // lines and setting 0 (treated as 65535) gives 200 - 160 + 40 = 80. With setting 2 the min
        // is 2, giving 200 - 80 + 40 = 160.
        lp.height = heightInPixels - (Math.min(AppSettings.getTextFieldsCollapsing() == 0 ? 65535 : AppSettings.getTextFieldsCollapsing(), itemText.getLineCount()) * oneLineInPixels)
            + itemText.getLineHeight();
      } else {
        // A single-line field passes its full height through unchanged.
        lp.height = itemText.getHeight();
      }
      
      // Width copies height, so each button is square.
      lp.width = lp.height;
      
      // The same params object is assigned to every button, so the four sizes stay identical.
      passgenButton.setLayoutParams(lp);
      loadButton.setLayoutParams(lp);
      editorButton.setLayoutParams(lp);
      calendarButton.setLayoutParams(lp);
    }

    final GlobalLayoutAdjuster owner;
    private final View passgenButton;
    private final EditText itemText;
    private final View loadButton;
    private final View editorButton;
    private final View calendarButton;
  }
