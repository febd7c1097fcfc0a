/*
 * Ends the multi-select top bar's hide animation. When the animation ends, the four multi-select
 * buttons are removed from the layout. One vertical-expand animation is then started on the title,
 * edit, visibility and menu views, and its ShowButtonsAnimationListener makes them visible when it
 * starts.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbetro.safeboxpro.utils.AppLog;

class HideButtonsAnimationListener implements Animation.AnimationListener {

    final SafeboxCardViewActivity activity;

    HideButtonsAnimationListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppLog.logInfo("SafeboxCardViewActivity.hideMiltiTopbuttons() out onAnimationEnd()");
        // GONE rather than INVISIBLE frees their space for the views that come back.
        activity.multiCancelButton.setVisibility(View.GONE);
        activity.multiMenuButton.setVisibility(View.GONE);
        activity.multiCutButton.setVisibility(View.GONE);
        activity.multiDeleteButton.setVisibility(View.GONE);
        Animation verticalExpand = AnimationUtils.loadAnimation(activity.getContext(), R.anim.button_vertical_expand);
        verticalExpand.setAnimationListener(new ShowButtonsAnimationListener(this));
        activity.titleView.startAnimation(verticalExpand);
        activity.editButton.startAnimation(verticalExpand);
        // The visibility button is animated back only while some values are still hidden.
        if (!activity.allValuesVisible)
            activity.visibilityButton.startAnimation(verticalExpand);
        activity.menuButton.startAnimation(verticalExpand);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
