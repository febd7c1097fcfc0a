package com.calbetro.safeboxpro;

import com.mobeta.android.dslv.DragSortListView;

class DragScrollSpeedProfile2 implements DragSortListView.DragScrollProfile {
    final SafeboxFoldersListActivity activity;

    DragScrollSpeedProfile2(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getSpeed(float relativeHeight, long stepSize) {
        if (relativeHeight > 0.8f) {
            return ((float) 10) * relativeHeight;
        }
        return ((float) 2) * relativeHeight;
    }
}
