/*
 * Returns the drag-scroll speed for the sort list as a function of w.
 */
package com.calbetro.safeboxpro;

import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;

class DragScrollSpeedProfile implements DragScrollProfile {
    final SafeboxCardViewActivity activity;

    DragScrollSpeedProfile(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getSpeed(float w, long t) {
        // Above 0.8 the speed jumps to the item count divided by 0.001; for example, 20 items give
        // 20000. Below that it is 10 times w; for example, 0.5 gives 5.
        if (w > 0.8f) {
            return ((float) SafeboxCardViewActivity.sortAdapter.getCount()) / 0.001f;
        }
        return 10.0f * w;
    }
}
