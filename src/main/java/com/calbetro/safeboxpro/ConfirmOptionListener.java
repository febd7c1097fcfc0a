package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.utils.Vibro;

/**
 * Maps choice 1 or 2 to thumbSelection with a second flag of false or true. The isReplace flag
 * is passed through unchanged.
 */
class ConfirmOptionListener implements OptionSelectCallback {
	final SafeboxGalleryActivity activity;
	private final boolean isReplace;

    ConfirmOptionListener(SafeboxGalleryActivity activity, boolean isReplace) {
        this.activity = activity;
        this.isReplace = isReplace;
    }

	@Override
	public void onOptionSelected(int choice) {
		// Other choices only vibrate.
		Vibro.doShort(this.activity.getContext());
		switch (choice) {
			case 1:
				this.activity.thumbSelection(this.isReplace, false);
				break;
			case 2:
				this.activity.thumbSelection(this.isReplace, true);
				break;
		}
	}
}
