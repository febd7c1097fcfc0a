/*
 * When the collapse animation on the top buttons ends, hides the card view's title, edit,
 * visibility and menu views, then plays an expand animation on the sort save and cancel buttons.
 * SortButtonsShowAnimationListener takes over from there. The two groups of buttons therefore swap
 * places one after the other rather than at the same time.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

class ButtonsCollapseAnimationListener implements AnimationListener {
    final SafeboxCardViewActivity activity;

    ButtonsCollapseAnimationListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.titleView.setVisibility(View.GONE);
        this.activity.editButton.setVisibility(View.GONE);
        // The visibility button is hidden only while not all values are visible, the same
        // condition ButtonsShowAnimationListener uses when it shows the button again.
        if (!this.activity.allValuesVisible) {
            this.activity.visibilityButton.setVisibility(View.GONE);
        }
        this.activity.menuButton.setVisibility(View.GONE);
        // One loaded animation object is started on both sort buttons, so they expand together
        // under a single listener.
        Animation ani2 = AnimationUtils.loadAnimation(this.activity.getContext(), R.anim.button_vertical_expand);
        ani2.setAnimationListener(new SortButtonsShowAnimationListener(this));
        this.activity.sortSaveButton.startAnimation(ani2);
        this.activity.sortCancelButton.startAnimation(ani2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
