/*
 * Restores the list's scroll position for the current folder and then reveals the list. Position
 * and offset come from stateBundle under keys "index" and "top" joined with the folder id, for
 * example "index" + rid. A folder with no saved entry starts at 0, 0.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;

class RestoreScrollRunnable implements Runnable {

    final SafeboxFoldersListActivity activity;

    private final boolean noAnimate;

    RestoreScrollRunnable(SafeboxFoldersListActivity activity, boolean noAnimate){
        this.activity = activity;

        this.noAnimate = noAnimate;
    }

    @Override
    public void run() {
        activity.listView.setSelectionFromTop(activity.stateBundle.getInt("index" + activity.currentFolder.getRid(), 0), activity.stateBundle.getInt("top" + activity.currentFolder.getRid(), 0));
        // Shown only after the position is set, so the list appears already scrolled.
        activity.listView.setVisibility(View.VISIBLE);

        // The layout animation only runs when noAnimate is false and animations are enabled in
        // settings.
        if(AppSettings.isAnimationEnabled() && !noAnimate){
            activity.listView.startLayoutAnimation();
        }
    }
}
