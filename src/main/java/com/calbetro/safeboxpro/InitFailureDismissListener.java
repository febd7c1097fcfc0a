/*
 * Dismiss callback for the failed-initialization error. Once the popup closes, it opens the
 * folders list screen from the init activity, which it reaches through the result handler.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.utils.Popuper.OnDismiss;

class InitFailureDismissListener implements OnDismiss {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    InitFailureDismissListener(InitResultHandler parentActivity) {
	super();
	this.owner = parentActivity;
    }

    final InitResultHandler owner;

    @Override
    public void onDismiss() {
	owner.activity.startActivity(new Intent(owner.activity.getContext(), SafeboxFoldersListActivity.class));
    }
}
