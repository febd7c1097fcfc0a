/*
 * When the success popup is dismissed, this stores the chosen login type and the password carried
 * from the result message in the database. It then sets RESULT_OK and finishes the init activity.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper.OnDismiss;

class InitSuccessDismissListener implements OnDismiss {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    InitSuccessDismissListener(InitResultHandler parentActivity, String password) {
	super();
	this.owner = parentActivity;
	this.password = password;
    }

    final InitResultHandler owner;
    private final String password;

    @Override
    public void onDismiss() {
	SafeboxDatabase.setLoginType(owner.activity.loginType);
	SafeboxDatabase.setPassword(password);
	owner.activity.setResult(Activity.RESULT_OK);
	owner.activity.finish();
    }
}
