/*
 * Updates the card view after a delete finishes. It hides the multi-select buttons if the item
 * list is checkable, reloads the clipboard panel for this card, redraws the card and sets
 * RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.tasks.DeleteCallback;

class DeleteTaskDoneListener implements DeleteCallback {

    final DeleteItemsPressListener parent;

    DeleteTaskDoneListener(DeleteItemsPressListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDeleteDone() {
        if (SafeboxCardViewActivity.itemAdapter.getCheckable())
            parent.activity.hideMultiTopButtons();
        parent.activity.clipboardPanel.showPanel(parent.activity.card.getCardRid());
        parent.activity.showCard(true);
        parent.activity.setResult(Activity.RESULT_OK, parent.activity.resultIntent);
    }
}
