/*
 * Applies a picked login type. The summary shows its title, the settings activity updates its
 * checkboxes for it, the type is saved in SafeboxDatabase, and RESULT_OK is set so the screen that
 * opened settings learns that something changed.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

class LoginTypeSelectListener implements ResultCallback {
    final LoginTypeClickListener clickHandler;
    private final Preference preference;

    LoginTypeSelectListener(LoginTypeClickListener clickHandler, Preference preference) {
        this.clickHandler = clickHandler;
        this.preference = preference;
    }

    @Override
    public void onResult(int which, Object obj) {
        preference.setSummary(clickHandler.activity.getResources().getStringArray(R.array.login_type_titles)[which]);
        // The row index itself is the login type; boxing through Integer.valueOf and unboxing back
        // leaves the value unchanged.
        int loginType = Integer.valueOf(which);
        clickHandler.activity.updateCheckboxStates(loginType);
        SafeboxDatabase.setLoginType(loginType);
        clickHandler.activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCancel() {

    }
}
