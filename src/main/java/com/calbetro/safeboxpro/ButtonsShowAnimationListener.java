/*
 * Start listener for the expand animation chained by ButtonsExpandAnimationListener. It reaches
 * the activity through that parent and makes the title and top buttons visible as the animation
 * begins, so they are drawn while expanding.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ButtonsShowAnimationListener implements AnimationListener {
    final ButtonsExpandAnimationListener parent;

    ButtonsShowAnimationListener(ButtonsExpandAnimationListener parent) {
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
        this.parent.activity.titleView.setVisibility(View.VISIBLE);
        this.parent.activity.editButton.setVisibility(View.VISIBLE);
        // The visibility button is shown only when allValuesVisible is false, so it stays hidden
        // in the all-visible state.
        if (!this.parent.activity.allValuesVisible) {
            this.parent.activity.visibilityButton.setVisibility(View.VISIBLE);
        }
        this.parent.activity.menuButton.setVisibility(View.VISIBLE);
    }
}
