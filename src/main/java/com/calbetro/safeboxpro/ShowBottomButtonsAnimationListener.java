/*
 * Makes the three sort buttons visible as their expand animation begins, reaching the activity
 * through the HideBottomButtonsAnimationListener that created it. Nothing happens when the
 * animation ends, so the buttons stay visible.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class ShowBottomButtonsAnimationListener implements Animation.AnimationListener {

    final HideBottomButtonsAnimationListener parent;

    ShowBottomButtonsAnimationListener(HideBottomButtonsAnimationListener parent){
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.sortAutoButton.setVisibility(View.VISIBLE);
        parent.activity.sortSaveButton.setVisibility(View.VISIBLE);
        parent.activity.sortCancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
