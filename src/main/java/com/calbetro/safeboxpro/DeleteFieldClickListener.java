/*
 * Handles a tap on a field row's delete button by building a confirmation dialog that names the
 * field and, when the row's id has stored values, how many. Removal happens only if Yes is
 * pressed, through DeleteFieldConfirmListener.
 */
package com.calbetro.safeboxpro;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

class DeleteFieldClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;
	private final View view;

	DeleteFieldClickListener(SafeboxTemplateEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		// The row's tag holds the item id; an empty tag, or no template, skips the value count.
		String itemId = view.getTag().toString();
		boolean emptyValues = TextUtils.isEmpty(itemId);
		String itemValueLine;
		if (!emptyValues && activity.template != null) {
			int values = SafeboxTemplate.countValuesForItem(itemId);
			// With 3 values this adds a new line and the formatted count; with 0 values nothing is
			// added.
			itemValueLine = values > 0 ? "\n" + String.format(activity.getContext().getString(R.string.item_contains_n_values), values) : "";
		} else {
			itemValueLine = "";
		}

		AppDialog confirm = new AppDialog(activity.getContext(),
				activity.resolveAttributeId(R.attr.actionQuestionDrawable),
				new DeleteFieldCancelListener(this));
		confirm.setTitle(R.string.field_delete);
		confirm.setMessageText(String.format(activity.getString(R.string.are_you_sure_to_detele_field), ((EditText) view
				.findViewById(R.id.item_title)).getText().toString(), itemValueLine));

		confirm.setButton1Content(null, R.string.yes, new DeleteFieldConfirmListener(this, view));
		// No has no callback, so it only closes the dialog.
		confirm.setButton2Content(null, R.string.no, null);
		confirm.show();
	}

}
