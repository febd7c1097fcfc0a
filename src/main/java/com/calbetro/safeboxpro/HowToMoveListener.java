/*
 * On press, shows an information popup about moving the database; dismissing it finishes the safe
 * activity through HowToMoveDismissListener, which reads this listener's activity field.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.utils.Popuper;

class HowToMoveListener implements PressCallback {
    final SafeboxActivity activity;

    HowToMoveListener(SafeboxActivity safeboxActivity) {
        this.activity = safeboxActivity;
    }

    @Override
    public void onPress() {
        Popuper.windowInfo(this.activity.getContext(), R.string.how_to_move_db_summary, new HowToMoveDismissListener(this));
    }
}
