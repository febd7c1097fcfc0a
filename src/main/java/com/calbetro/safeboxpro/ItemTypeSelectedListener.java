/*
 * Applies a picked field type to a row. The type label shows the chosen name, and its tag stores
 * the type number.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.ResultCallback;

class ItemTypeSelectedListener implements ResultCallback {

	final FieldTypeClickListener listener;
	private final View view;

	ItemTypeSelectedListener(FieldTypeClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(int option, Object opt2) {
		TextView textView = (TextView) view.findViewById(R.id.item_type);
		// Stored one-based: option 0, the first entry, stores 1. The text below indexes the same
		// array with the zero-based option.
		textView.setTag(R.id.tag_value, option + 1);
		textView.setText(listener.activity.getContext().getResources().getStringArray(R.array.safebox_field_types)
				[option]);
	}

}
