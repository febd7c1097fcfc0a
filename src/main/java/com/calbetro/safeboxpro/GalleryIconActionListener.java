/*
 * Handles the action chosen for one gallery icon. Choice 3 asks to confirm replacing the icon and
 * choice 4 asks to confirm deleting it; each yes button hands the icon id to a confirm listener,
 * while cancel does nothing. Any other choice only vibrates.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Vibro;

class GalleryIconActionListener implements OptionSelectCallback {
	private final String iconId;

	final SafeboxGalleryActivity activity;

	GalleryIconActionListener(SafeboxGalleryActivity activity, String previousRid) {
		this.activity = activity;
		// The id passed in as previousRid is the icon that both dialogs act on.
		this.iconId = previousRid;
	}

	@Override
	public void onOptionSelected(int requestCode) {
		Vibro.doShort(this.activity.getContext());

		switch (requestCode) {
			case 3: {
				final AppDialog dialog = new AppDialog(
						this.activity.getContext(),
						this.activity.resolveAttributeId(R.attr.actionQuestionDrawable),
						new ReplaceIconCancelListener(this));

				dialog.setTitle(R.string.confirmation);
				dialog.setMessageRes(R.string.are_you_sure_to_replace_gallery_icon);

				dialog.setButton1Content(null, R.string.yes,
						new ReplaceIconConfirmListener(this, this.iconId));
				dialog.setButton2Content(null, R.string.no, null);
				dialog.show();
				break;
			}
			case 4: {
				// The usage count sets the dialog's look: above zero it is a warning with the
				// count in the text, so a count of 3 is formatted into the message as 3; at zero
				// it is a plain question.
				int countIconsUsage = SafeboxIcon.countIconUsage(iconId);

				// The icon is passed as null here and set in either branch below.
				final AppDialog dialog = new AppDialog(
						this.activity.getContext(),
						null,
						new DeleteIconCancelListener(this));

				if (countIconsUsage > 0) {
					dialog.setIcon(this.activity.resolveAttributeId(R.attr.actionWarningDrawable));
					dialog.setTitle(R.string.icon_used);
					dialog.setMessageText(String.format(
							this.activity.getString(R.string.are_you_sure_to_delete_used_gallery_icon),
							countIconsUsage));
				} else {
					dialog.setIcon(this.activity.resolveAttributeId(R.attr.actionQuestionDrawable));
					dialog.setTitle(R.string.confirmation);
					dialog.setMessageRes(R.string.are_you_sure_to_delete_gallery_icon);
				}

				dialog.setButton1Content(null, R.string.yes,
						new DeleteIconConfirmListener(this, this.iconId));
				// The no button gets a null listener, so no action of this class runs for it.
				dialog.setButton2Content(null, R.string.no, null);
				dialog.show();
				break;
			}
		}
	}
}
