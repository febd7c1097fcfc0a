/*
 * Reports progress while one icon pack file downloads, using the gallery's shared progress dialog.
 * On HTTP 200 the downloaded target file is imported; any other status shows a network error
 * window.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxsyncer.services.GetFileServiceTool;
import com.calbetro.safeboxpro.utils.IconPackInfo;
import com.calbetro.utils.Popuper;

import java.io.File;

class IconFileDownloadListener implements GetFileServiceTool.OnDownload {
	final SafeboxGalleryActivity activity;
	private final IconPackInfo item;
	private final File target;
	IconFileDownloadListener(SafeboxGalleryActivity activity, IconPackInfo item, File target){
		this.activity = activity;
		this.item = item;
		this.target = target;
	}

	@Override
	public void OnDone(int status) {
		// The dialog is dismissed before either outcome, so it never stays open after the download
		// ends.
		activity.progressDialog.dismiss();
		if(status == 200){
			activity.importIconpack(target);
			
		}else{
			Popuper.windowError(activity.getContext(), R.string.download_unsuccessfull_busy_or_network_error_message, null);
		}
	}

	@Override
	public void OnProgress(long current, long total) {
		// Progress can arrive without OnStart having shown the dialog, so it is shown here if
		// needed.
		if(!activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
		// The percentage is current/total times 100, truncated; for example 512 of 2048 bytes
		// gives 25. If total is 0, 0/0 gives NaN, which casts to 0; any other current gives
		// Infinity, which casts to Integer.MAX_VALUE.
		activity.progressDialog.setMessage(activity.getString(R.string.downloading_iconpack, item.getTitle(), (((int)(current*1.0f / total*100.0f)))));
	}

	@Override
	public void OnStart() {
		if(!activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
		activity.progressDialog.setMessage(activity.getString(R.string.downloading_iconpack, item.getTitle(), 0));
	}

}
