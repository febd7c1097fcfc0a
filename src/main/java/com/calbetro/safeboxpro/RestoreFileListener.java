/*
 * Receives the file picked for restore and asks for confirmation in a question dialog. Yes passes
 * the file to ConfirmRestoreListener, which starts the restore; No has no callback and cancelling
 * uses RestoreConfirmCancelListener, so neither changes anything. Cancelling the file choice
 * itself does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

class RestoreFileListener implements SingleFileCallback
{
	final RestoreClickListener owner;

	RestoreFileListener(RestoreClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onFileSelected(final File backupFile)
	{
		Vibro.doShort(owner.activity);

		AppDialog ad = new AppDialog(owner.activity.context, Integer.valueOf(owner.activity.resolveAttributeId(R.attr.actionQuestionDrawable)), new RestoreConfirmCancelListener(this)
		);

		ad.setTitle(R.string.confirmation);
		ad.setMessageRes(R.string.are_you_sure_to_restore);
		ad.setButton1Content(null, Integer.valueOf(R.string.yes), new ConfirmRestoreListener(this, backupFile));
		ad.setButton2Content(null, Integer.valueOf(R.string.no), null);
		ad.show();
	}
}
