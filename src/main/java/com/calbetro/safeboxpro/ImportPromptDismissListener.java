/*
 * When an earlier popup is dismissed, asks in a question dialog whether to import the given backup
 * file. Yes hands the file to ImportConfirmListener; No has no callback, and cancelling goes to
 * ImportCancelListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Popuper;

import java.io.File;

class ImportPromptDismissListener implements Popuper.OnDismiss
{
	final SafeboxNewDBActivity activity;
	private final File backupFile;

	ImportPromptDismissListener(SafeboxNewDBActivity activity, File backupFile)
	{
		this.activity = activity;
		this.backupFile = backupFile;
	}

	@Override
	public void onDismiss()
	{
		AppDialog ad = new AppDialog(activity.context, Integer.valueOf(activity.resolveAttributeId(R.attr.actionQuestionDrawable)), new ImportCancelListener(ImportPromptDismissListener.this));

		ad.setTitle(R.string.confirmation);
		ad.setMessageRes(R.string.import_freedb_question);
		ad.setButton1Content(null, Integer.valueOf(R.string.yes), new ImportConfirmListener(ImportPromptDismissListener.this,
				backupFile));
		ad.setButton2Content(null, Integer.valueOf(R.string.no), null);
		ad.show();
	}
}
