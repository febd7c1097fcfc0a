/*
 * Copies the yearly checkbox's state into the OptionsPanel whenever the checkbox is clicked.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class CheckBoxToggleListener implements View.OnClickListener {

	final OptionsPanel parent;

	CheckBoxToggleListener(OptionsPanel parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// The state is read when the click arrives and passed on as it stands, without being
		// toggled here.
		parent.setYearly(parent.yearlyCheck.isChecked());
	}
}
