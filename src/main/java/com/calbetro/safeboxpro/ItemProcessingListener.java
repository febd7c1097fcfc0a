/*
 * Applies the choice made in the sort dialog. Every button except the last is a sort order: it is
 * stored on the card and saved by UpdateCardSortOrderTask, and RefreshAfterLoadListener then
 * reloads the files. The last button opens the manual file sorting layout instead.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.List;

class ItemProcessingListener implements ResultCallback {

    final SafeboxCardViewActivity activity;
    private final List items;

    ItemProcessingListener(SafeboxCardViewActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onResult(int buttonId, Object inputResult) {
        // The button id is used directly as the sort order; with four items, ids 0 to 2 are orders
        // and id 3 opens manual sorting.
        int sortOrder = buttonId;
        // The last entry switches to the file sorting layout
        if (sortOrder == items.size() - 1) {
            // Any clipboard contents are reset, and the file list reloaded, before sorting starts.
            if (activity.clipboardPanel.hasItems()) {
                activity.clipboardPanel.resetClipboard();
                activity.refreshFiles();
            }
            activity.showSortTopButtons();

            SafeboxCardViewActivity.sortAdapter.clear();
            int i;
            SafeboxEntry item;
            // Only entries of type 8, 9 or 10 are copied into the sort adapter, which is then
            // ordered by its own comparator.
            for (i = 0; i < SafeboxCardViewActivity.itemAdapter.getCount(); i++) {
                item = (SafeboxEntry) SafeboxCardViewActivity.itemAdapter.getItem(i);
                int itemType = item.getType();
                if (itemType == 8 ||
                        itemType == 9 ||
                        itemType == 10
                        )
                    SafeboxCardViewActivity.sortAdapter.add(item);
            }

            SafeboxCardViewActivity.sortAdapter.sort(SafeboxCardViewActivity.sortAdapter.getComparator());
            SafeboxCardViewActivity.sortAdapter.notifyDataSetChanged();

            // The card scroll view is swapped for the sort layout, and the method returns without
            // changing the card's sort order.
            activity.cardScroll.setVisibility(View.GONE);
            activity.sortLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.card.setSortOrder(sortOrder);
        new UpdateCardSortOrderTask(activity.getContext(), activity.card.getCardRid(), sortOrder, new RefreshAfterLoadListener(this)).execute();
    }

    @Override
    public void onCancel() {
    }
}
