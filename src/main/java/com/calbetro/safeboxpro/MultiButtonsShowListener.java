/*
 * Makes the four multi-select buttons visible as their expand animation starts, reaching the
 * activity through the NormalButtonsHideListener that created it. Setting VISIBLE in
 * onAnimationStart rather than onAnimationEnd lets the expansion be seen, since the buttons were
 * GONE before.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class MultiButtonsShowListener implements Animation.AnimationListener {

    final NormalButtonsHideListener parent;

    MultiButtonsShowListener(NormalButtonsHideListener parent){
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.multiCancelButton.setVisibility(View.VISIBLE);
        parent.activity.multiMenuButton.setVisibility(View.VISIBLE);
        parent.activity.multiCutButton.setVisibility(View.VISIBLE);
        parent.activity.multiDeleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
