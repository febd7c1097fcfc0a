/*
 * Tracks the download of the icon pack list into iconpacksJsonFile. When it finishes with HTTP
 * 200, the file is read and its "packs" array goes to the icon pack selector. A read or parse
 * failure, or a non-200 status, dismisses the progress dialog and shows an error window.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxsyncer.services.GetFileServiceTool;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Popuper;

import org.json.JSONObject;

class IconPackDownloadListener implements GetFileServiceTool.OnDownload {
	final SafeboxGalleryActivity activity;
	IconPackDownloadListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void OnDone(int status) {
		if(status == 200){
			try {
				JSONObject jsonPacks = activity.readJsonFile(activity.iconpacksJsonFile);
				// A null result is turned into an exception so it takes the same logging and error
				// path as a parse failure.
				if(jsonPacks == null){
					throw new Exception("jsonPacks is null");
				}
				// Only the failure paths dismiss the progress dialog in this method.
				activity.showIconpackSelector(jsonPacks.getJSONArray("packs"));
			}catch (Exception e) {
				AppLog.logThrowable(e);
				activity.progressDialog.dismiss();
				Popuper.windowError(activity.getContext(), R.string.unknown_error, null);
			}
			
		}else{
			activity.progressDialog.dismiss();
			Popuper.windowError(activity.getContext(), R.string.download_unsuccessfull_busy_or_network_error_message, null);
		}
		
	}
	@Override
	public void OnProgress(long current, long total) {
		// Unlike OnStart, this does not show the dialog; it only updates the text, with the same
		// truncated percentage as the icon file download.
		activity.progressDialog.setMessage(activity.getString(R.string.downloading_iconpacks_list, (((int)(current*1.0f / total*100.0f)))));
	}
	@Override
	public void OnStart() {
		if(!activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
		activity.progressDialog.setMessage(activity.getString(R.string.downloading_iconpacks_list, 0));
	}

}
