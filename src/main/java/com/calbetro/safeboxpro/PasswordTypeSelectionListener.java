/*
 * Records the position picked in the login-type list as the init activity's loginType, stored
 * as-is. When nothing is selected, the last value stays.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.AdapterView;

class PasswordTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    PasswordTypeSelectionListener(SafeboxInitActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }
    
    final SafeboxInitActivity activity;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	activity.loginType = position;
    }
}
