/*
 * Makes the title bar views visible as their expand animation begins. This completes the return
 * from the sort buttons that HideSideButtonsAnimationListener started.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

class ShowSideButtonsAnimationListener implements Animation.AnimationListener {

    final HideSideButtonsAnimationListener parent;

    ShowSideButtonsAnimationListener(HideSideButtonsAnimationListener parent){
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.titleView.setVisibility(View.VISIBLE);
        // No trash check here, unlike ShowTopButtonsAnimationListener.
        parent.activity.addButton.setVisibility(View.VISIBLE);
        // Favourites stays hidden unless moreButtonsVisible holds, the same check its parent used
        // to decide whether to animate it.
        if(parent.activity.moreButtonsVisible){
            parent.activity.favouritesButton.setVisibility(View.VISIBLE);
        }
        parent.activity.searchButton.setVisibility(View.VISIBLE);
        parent.activity.menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
