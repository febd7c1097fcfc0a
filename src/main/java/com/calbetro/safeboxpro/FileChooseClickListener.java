/*
 * Click handler on the import screen that gives a short vibration as feedback and then hands off
 * to the activity's selectApplication().
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class FileChooseClickListener implements View.OnClickListener {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    FileChooseClickListener(SafeboxImportActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    final SafeboxImportActivity activity;

    @Override
    public void onClick(View v) {
	Vibro.doShort(activity.context);
	activity.selectApplication();
    }
}
