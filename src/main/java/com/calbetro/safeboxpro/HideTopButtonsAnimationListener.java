/*
 * When the hide animation ends, the four multi-select buttons are set GONE and a single expand
 * animation starts on the title bar views. ShowTopButtonsAnimationListener then makes those views
 * visible as the animation begins. The add button and favourites are animated only under the same
 * conditions ShowTopButtonsAnimationListener uses to show them, so the two classes must change
 * together.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

/**
 * Reverse of NormalButtonsHideListener: hides multi-select buttons, then expands the normal
 * top bar back.
 */
class HideTopButtonsAnimationListener implements Animation.AnimationListener {

    final SafeboxFoldersListActivity activity;

    HideTopButtonsAnimationListener(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppLog.logInfo("SafeboxFoldersListActivity.hideMiltiTopbuttons() out onAnimationEnd()");
        activity.multiCancelButton.setVisibility(View.GONE);
        activity.multiMenuButton.setVisibility(View.GONE);
        activity.multiCutButton.setVisibility(View.GONE);
        activity.multiDeleteButton.setVisibility(View.GONE);

        // Shared by every title bar view so they expand in step.
        Animation anim = AnimationUtils.loadAnimation(activity.getContext(), R.anim.button_vertical_expand);
        anim.setAnimationListener(new ShowTopButtonsAnimationListener(this));

        activity.titleView.startAnimation(anim);
        // in trash folder there is no add folder button
        if(!SafeboxFolder.isInTrash(activity.currentFolder.getRid())){
            activity.addButton.startAnimation(anim);
        }
        // moreButtonsVisible is read when this animation ends, not when the hide animation began.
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
