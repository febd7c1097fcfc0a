/*
 * Sets the scroll speed while an item is dragged near the list edge. The speed grows linearly with
 * relativeHeight and uses a five times larger factor above 0.8.
 */
package com.calbetro.safeboxpro;

import com.mobeta.android.dslv.DragSortListView;

class FolderListDragScrollProfile implements DragSortListView.DragScrollProfile {
    final SafeboxFoldersListActivity activity;

    FolderListDragScrollProfile(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getSpeed(float relativeHeight, long stepSize) {
        // For example, 0.5 gives 1.0 and 0.8 gives 1.6, but 0.9 gives 9.0, so the speed jumps just
        // past the threshold.
        if (relativeHeight > 0.8f) {
            return 10f * relativeHeight;
        }
        return 2f * relativeHeight;
    }
}
