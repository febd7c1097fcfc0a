/*
 * Decides what a back press does on the card view screen, checking states in a fixed order. An
 * active checkable (multi-select) mode is closed first, then a draggable sort mode; only when
 * neither is on is the back press released to the activity's backHandler. While sorting with
 * sortMode true, a three-button dialog opens; its Yes, No and dismiss choices go to
 * BackPressSaveListener, BackPressDiscardListener and the no-op BackPressCancelListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.BooleanCallback;

class BackPressLogic implements BooleanCallback {
    
    BackPressLogic(SafeboxCardViewActivity activity) {
      owner = activity;
    }
    
    @Override
    public void onResult(boolean flag) {
      AppLog.logInfo("SafeboxCardViewActivity.BackbuttonLogic.OnBackbutton.OnBackPressed()");
            
            // The checkable mode is tested before the sort mode, so when both adapters report
            // their mode on, only the selection is closed on this press.
            if (SafeboxCardViewActivity.itemAdapter.getCheckable()) {
              owner.hideMultiTopButtons();
              owner.refreshFiles();
            } else if (SafeboxCardViewActivity.sortAdapter.getDraggable()) {
              // With sortMode true the user must choose in the dialog; with it false, sort mode is
              // left at once with no prompt.
              if (owner.sortMode) {
                AppDialog saveDlg = new AppDialog(owner.getContext(), owner.resolveAttributeId(R.attr.actionWarningDrawable),
                    new BackPressCancelListener(this));
                saveDlg.setTitle(R.string.sort_was_changed);
                saveDlg.setMessageRes(R.string.unsaved_data_dialog_message);
                saveDlg.setButton1Content(null, R.string.yes, new BackPressSaveListener(this));
                saveDlg.setButton2Content(null, R.string.no, new BackPressDiscardListener(this));
                saveDlg.setButton3Text(R.string.cancel, null);
                saveDlg.show();
              } else {
                owner.hideSortTopButtons();
                owner.showCard(false);
              }
            } else {
              // release back button
              owner.backHandler.finish();
            }
    }
    
    final SafeboxCardViewActivity owner;
  }
