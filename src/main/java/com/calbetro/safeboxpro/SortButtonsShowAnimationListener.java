/*
 * Makes the sort save and cancel buttons visible when their animation starts. The activity is
 * reached through the parent ButtonsCollapseAnimationListener, and the end and repeat callbacks do
 * nothing.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Makes the sort save and cancel buttons visible as their expand animation starts.
 */
class SortButtonsShowAnimationListener implements AnimationListener {
    final ButtonsCollapseAnimationListener parent;

    SortButtonsShowAnimationListener(ButtonsCollapseAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both buttons turn visible at the start rather than the end, so they are seen while
        // animating in.
        this.parent.activity.sortSaveButton.setVisibility(View.VISIBLE);
        this.parent.activity.sortCancelButton.setVisibility(View.VISIBLE);
    }
}
