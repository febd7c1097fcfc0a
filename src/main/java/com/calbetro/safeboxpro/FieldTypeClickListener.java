/*
 * Opens a single-choice picker listing the field types from resources when a row's type control is
 * tapped. The chosen entry is written back to that same row by ItemTypeSelectedListener.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class FieldTypeClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;

	FieldTypeClickListener(SafeboxTemplateEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(activity.getContext());
		// The tapped view goes to the result listener so the picked type lands on the right row.
		OneObjSelector oneObjSelector = new OneObjSelector(activity.getContext(), activity.resolveAttributeId(R.attr.actionPuzzleDrawable), R.string.field_type,
				Arrays.asList(activity.getContext().getResources().getStringArray(R.array.safebox_field_types)),
				new ItemTypeSelectedListener(this, view));

		oneObjSelector.clearSelection();
	}

}
