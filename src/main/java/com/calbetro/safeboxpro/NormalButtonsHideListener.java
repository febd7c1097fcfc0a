/*
 * First half of entering multi-select. After the normal top bar has animated out, its views are
 * set GONE and one expand animation starts on the four multi-select buttons.
 * MultiButtonsShowListener shows those buttons as the animation starts.
 * HideTopButtonsAnimationListener runs the same swap in the other direction.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbetro.safeboxpro.utils.SafeboxFolder;

class NormalButtonsHideListener implements Animation.AnimationListener {

    final SafeboxFoldersListActivity activity;

    NormalButtonsHideListener(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleView.setVisibility(View.GONE);
        // in trash folder there is no add folder button
        if(!SafeboxFolder.isInTrash(activity.currentFolder.getRid())){
            activity.addButton.setVisibility(View.GONE);
        }
        // Favourites is hidden with no check, while the show listeners make it visible only when
        // moreButtonsVisible holds.
        activity.favouritesButton.setVisibility(View.GONE);
        activity.searchButton.setVisibility(View.GONE);
        activity.menuButton.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(activity.getContext(), R.anim.button_vertical_expand);
        anim.setAnimationListener(new MultiButtonsShowListener(this));

        activity.multiCancelButton.startAnimation(anim);
        activity.multiMenuButton.startAnimation(anim);
        activity.multiCutButton.startAnimation(anim);
        activity.multiDeleteButton.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
