/*
 * Cancel callback for the field-delete confirmation dialog; cancelling does nothing, so the field
 * row stays in place.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteFieldCancelListener implements CancelCallback {

	final DeleteFieldClickListener listener;

	DeleteFieldCancelListener(DeleteFieldClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel() {
	}

}
