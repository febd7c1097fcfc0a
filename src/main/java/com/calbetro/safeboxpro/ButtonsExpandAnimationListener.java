/*
 * Reverses the sort-mode button swap. When its animation ends, it hides the sort save and cancel
 * buttons and runs an expand animation on the title, edit and menu views, and on the visibility
 * button while not all values are visible. ButtonsShowAnimationListener makes those views visible
 * as that animation starts.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

class ButtonsExpandAnimationListener implements AnimationListener {
    final SafeboxCardViewActivity activity;

    ButtonsExpandAnimationListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.sortSaveButton.setVisibility(View.GONE);
        this.activity.sortCancelButton.setVisibility(View.GONE);
        Animation ani2 = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.button_vertical_expand);
        ani2.setAnimationListener(new ButtonsShowAnimationListener(this));
        this.activity.titleView.startAnimation(ani2);
        this.activity.editButton.startAnimation(ani2);
        // This matches ButtonsCollapseAnimationListener, which hid the visibility button only
        // under the same condition.
        if (!this.activity.allValuesVisible) {
            this.activity.visibilityButton.startAnimation(ani2);
        }
        this.activity.menuButton.startAnimation(ani2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
