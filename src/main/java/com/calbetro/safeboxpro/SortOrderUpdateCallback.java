/*
 * After the new item sequence is saved, sets the card's sort order to 12 in memory and starts
 * UpdateCardSortOrderTask to store the same value. SortOrderUpdateDoneCallback ends sort mode when
 * that task finishes.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SaveSequenceListener;

class SortOrderUpdateCallback implements SaveSequenceListener {
    final SafeboxCardViewActivity activity;

    SortOrderUpdateCallback(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveDone() {
        this.activity.card.setSortOrder(12);
        new UpdateCardSortOrderTask(this.activity.getContext(), this.activity.card.getCardRid(), 12, new SortOrderUpdateDoneCallback(this)).execute(new Void[0]);
    }
}
