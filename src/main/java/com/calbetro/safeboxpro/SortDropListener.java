/*
 * Applies a drag-and-drop move in the sort list. The entry at oldIndex is removed from the shared
 * sort adapter and reinserted at newIndex. The list is then redrawn and the activity's sortMode is
 * set, so the activity knows the order has changed.
 */
package com.calbetro.safeboxpro;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

class SortDropListener implements DropListener {
    final SafeboxCardViewActivity activity;

    SortDropListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drop(int oldIndex, int newIndex) {
        SafeboxEntry tmp = (SafeboxEntry) SafeboxCardViewActivity.sortAdapter.getItem(oldIndex);
        // The remove happens before the insert, so newIndex counts positions in the list without
        // the moved item. For example, moving index 0 to 2 in A,B,C,D gives B,C,A,D.
        SafeboxCardViewActivity.sortAdapter.remove(tmp);
        SafeboxCardViewActivity.sortAdapter.insert(tmp, newIndex);
        SafeboxCardViewActivity.sortAdapter.notifyDataSetChanged();
        this.activity.sortMode = true;
    }
}
