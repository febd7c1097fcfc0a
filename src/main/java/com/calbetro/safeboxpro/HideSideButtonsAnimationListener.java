/*
 * Reverse of the sort-button swap. When the hide animation ends, the three sort buttons are set
 * GONE and a shared expand animation starts on the title bar views, whose listener makes them
 * visible.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideSideButtonsAnimationListener implements Animation.AnimationListener {

    final SafeboxFoldersListActivity activity;

    HideSideButtonsAnimationListener(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.sortAutoButton.setVisibility(View.GONE);
        activity.sortSaveButton.setVisibility(View.GONE);
        activity.sortCancelButton.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(activity.getContext(), R.anim.button_vertical_expand);
        anim.setAnimationListener(new ShowSideButtonsAnimationListener(this));

        activity.titleView.startAnimation(anim);
        // Unlike HideTopButtonsAnimationListener, this class animates the add button without a
        // trash check.
        activity.addButton.startAnimation(anim);

        // Favourites is animated only when moreButtonsVisible holds, and
        // ShowSideButtonsAnimationListener makes it visible under the same check.
        if(activity.moreButtonsVisible){
            activity.favouritesButton.startAnimation(anim);
        }


        activity.searchButton.startAnimation(anim);
        activity.menuButton.startAnimation(anim);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
