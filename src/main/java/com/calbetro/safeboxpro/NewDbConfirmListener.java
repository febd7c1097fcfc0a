/*
 * On confirmation, hides the basic layout and shows the enhanced one in the new-database activity;
 * GONE also frees the space the basic layout took.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.PressCallback;

class NewDbConfirmListener implements PressCallback {
    final NewDbClickListener owner;

    NewDbConfirmListener(NewDbClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPress() {
        owner.owner.basicLayout.setVisibility(View.GONE);
        owner.owner.enhancedLayout.setVisibility(View.VISIBLE);
    }
}
