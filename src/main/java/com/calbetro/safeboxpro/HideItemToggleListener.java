/*
 * Toggles a field's hidden flag, kept as the string "0" or "1" in the button's tag, and swaps the
 * button icon to match.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.ImageView;

import com.calbetro.utils.Vibro;

class HideItemToggleListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;

	HideItemToggleListener(SafeboxTemplateEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(activity.getContext());
		// "0" becomes 1 and any other number becomes 0; a non-numeric tag throws
		// NumberFormatException. The result indexes activity.visibilityIcons.
		int newVisibility = Integer.valueOf(view.getTag().toString()) == 0 ? 1 : 0;
		view.setTag(newVisibility + "");

		((ImageView) view.findViewById(R.id.hide_item_button_image)).setImageResource(activity.visibilityIcons[newVisibility]);
	}

}
