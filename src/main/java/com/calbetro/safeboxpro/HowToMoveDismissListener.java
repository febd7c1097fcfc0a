/*
 * Finishes the safe activity once the how-to-move information popup opened by HowToMoveListener is
 * dismissed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class HowToMoveDismissListener implements Popuper.OnDismiss {
    final HowToMoveListener parent;

    HowToMoveDismissListener(HowToMoveListener howToMoveListener) {
        this.parent = howToMoveListener;
    }

    @Override
    public void onDismiss() {
        this.parent.activity.finish();
    }
}
