/*
 * Makes the normal title bar visible as its expand animation begins. This completes the exit from
 * multi-select that HideTopButtonsAnimationListener started.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;

import com.calbetro.safeboxpro.utils.SafeboxFolder;

class ShowTopButtonsAnimationListener implements Animation.AnimationListener {

    final HideTopButtonsAnimationListener parent;

    ShowTopButtonsAnimationListener(HideTopButtonsAnimationListener parent){
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.titleView.setVisibility(View.VISIBLE);
        // in trash folder there is no add folder button
        if(!SafeboxFolder.isInTrash(parent.activity.currentFolder.getRid())){
            parent.activity.addButton.setVisibility(View.VISIBLE);
        }
        // Favourites depends on moreButtonsVisible; search and menu are shown with no check.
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
