/*
 * Restores the card's normal top bar when the expand animation begins. It makes the title, edit
 * and menu views visible, and the visibility button too unless all values are already shown.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class ShowButtonsAnimationListener implements Animation.AnimationListener {

    final HideButtonsAnimationListener parent;

    ShowButtonsAnimationListener(HideButtonsAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set when the animation starts, so the views are shown while it plays.
        parent.activity.titleView.setVisibility(View.VISIBLE);
        parent.activity.editButton.setVisibility(View.VISIBLE);
        if (!parent.activity.allValuesVisible)
            parent.activity.visibilityButton.setVisibility(View.VISIBLE);
        parent.activity.menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
