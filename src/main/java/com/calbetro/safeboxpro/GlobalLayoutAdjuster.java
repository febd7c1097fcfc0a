/*
 * Runs after the card editor's item list is laid out and sizes each item's side buttons to match
 * its text field. For every row in items_layout it reads the item type from the row's tag and
 * shows the editor button for long enough type-2 items. It then posts an ItemSizeUpdater for the
 * row. Finally it removes itself from the view tree observer, so later layout passes do not repeat
 * the work.
 */
package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

class GlobalLayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    
    GlobalLayoutAdjuster(SafeboxCardEditActivity activity) {
      owner = activity;
    }
    
    @Override
    public void onGlobalLayout() {
      /*
       * Global Layout Listener is needed for adjusting item buttons width to correspond to the height
       * of item text field
       */
      AppLog.logInfo("SafeboxCardEditActivity.OnGlobalLayoutListener()");
      
      LinearLayout itemsLayout = (LinearLayout) owner.findViewById(R.id.items_layout);
      
      for (int index = 0; index < itemsLayout.getChildCount(); index++) {
        View v = itemsLayout.getChildAt(index);
        EditText textData = (EditText) v.findViewById(R.id.item_value);
        // The type tag is parsed from its string form, so the stored tag must print as an integer.
        int itemType = Integer.valueOf(v.getTag(R.id.tag_type).toString());
        
        View calendarBtn = v.findViewById(R.id.calendar_button);
        View passgenBtn = v.findViewById(R.id.passgen_button);
        View loadBtn = v.findViewById(R.id.load_button);
        View editBtn = v.findViewById(R.id.editor_button);
        
        // A collapsing setting of 0 shows the editor button for every type-2 item. Otherwise the
        // button shows only when the text has more lines than the setting: with a setting of 3, a
        // 4-line field gets it and a 3-line field does not.
        if (itemType == 2 && (AppSettings.getTextFieldsCollapsing() == 0 || textData.getLineCount() > AppSettings.getTextFieldsCollapsing())) {
          editBtn.setVisibility(View.VISIBLE);
        }
        
        
        // Sizing is posted instead of done here, so it runs after the current layout pass, when
        // the field's height and line count are measured.
        itemsLayout.post(new ItemSizeUpdater(this, passgenBtn, textData, loadBtn, editBtn, calendarBtn));
      }
      
      // Older platforms only offer removeGlobalOnLayoutListener. Either way, removing the listener
      // makes the adjustment run once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        owner.itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      else
        owner.itemsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    
    final SafeboxCardEditActivity owner;
  }
