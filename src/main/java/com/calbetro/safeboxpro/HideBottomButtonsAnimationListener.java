/*
 * Second half of swapping the normal title bar for the sort buttons. When the hide animation ends,
 * the title, add, favourites, search and menu views are set GONE and one expand animation starts
 * on the three sort buttons. ShowBottomButtonsAnimationListener makes those buttons visible as the
 * animation starts.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideBottomButtonsAnimationListener implements Animation.AnimationListener {

    final SafeboxFoldersListActivity activity;

    HideBottomButtonsAnimationListener(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleView.setVisibility(View.GONE);
        activity.addButton.setVisibility(View.GONE);
        activity.favouritesButton.setVisibility(View.GONE);
        activity.searchButton.setVisibility(View.GONE);
        activity.menuButton.setVisibility(View.GONE);

        // One Animation instance is shared by all three buttons so they expand together.
        Animation anim = AnimationUtils.loadAnimation(activity.getContext(), R.anim.button_vertical_expand);
        anim.setAnimationListener(new ShowBottomButtonsAnimationListener(this));

        activity.sortAutoButton.startAnimation(anim);
        activity.sortSaveButton.startAnimation(anim);
        activity.sortCancelButton.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
