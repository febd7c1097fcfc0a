/*
 * Synchronizes the local database and its vault, icon and thumbnail files with a cloud store by
 * launching activities of a separate package, picked by the "cloud" intent extra, and reacting to
 * their results. onCreate asks for a listing of the remote directory. onActivityResult then
 * uploads everything, or fetches only the remote database to compare its fingerprint and version,
 * or starts a SyncAsyncTask whose success ends in finalizeSync. The session object carries the
 * state shared between these steps: the target activity name, the remote file names, the download
 * directory, the temporary database copy and the failed items. While a sync runs, auto lock is
 * suspended and Back is ignored, and showSyncResultLayout restores both.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.tasks.SyncAsyncTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

import java.io.File;
import java.util.ArrayList;

public class SafeboxSyncActivity extends SafeboxAbstractActivity {
	protected static final String TAG = "SafeboxSyncActivity";

	/**
	 * Request codes that onActivityResult uses to tell each external step's result apart.
	 */
	protected static final int REQUEST_LIST = 1;
	protected static final int REQUEST_UPLOAD = 2;
	protected static final int REQUEST_INFO = 3;

	protected static final int REQUEST_DOWNLOAD = 4;
	protected static final int REQUEST_SYNC = 5;

	/**
	 * Created in onCreate, so every method that reads it depends on onCreate having run first;
	 * onDestroy deletes its download directory.
	 */
	SafeboxSyncEngine session;
	
	SyncProgressView processStatus;
	/**
	 * Set to true only when the listing request is launched, and cleared by showSyncResultLayout;
	 * onBackPressed ignores Back while it is set.
	 */
	private boolean syncRunning = false;

	/**
	 * Serves as the directory listed at start, as the rmDir of an upload that replaces an existing
	 * remote copy, and as the subfolder of the download directory that REQUEST_DOWNLOAD moves into
	 * place.
	 */
	String remoteDbDir = "/DB";

	/**
	 * Requests every name from the last remote listing, so session.fileNames must already be
	 * filled by the REQUEST_LIST result; the answer arrives as REQUEST_DOWNLOAD.
	 */
	final void downloadFromCloud() {
        AppLog.logInfo("SafeboxSyncActivity.getAllFromCloud()", Log.INFO);
        
        // Clears the download area first so that files from an earlier exchange do not end up in
        // the local database directory.
        AppSettings.deleteRecursively(this.session.downloadFile);
        
		ArrayList<String> downloadFileNames = new ArrayList<String>();
		for (String fileName : this.session.fileNames) {
			// Each entry is "target;remoteName": with download directory T and remote name N it
			// becomes "T;N", which tells the other side where to store each file.
			downloadFileNames.add(this.session.downloadFile.toString() + ";" + fileName);
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.calbetro.safeboxsyncer", this.session.dataDirName);
		// Action 2 is used for both download and upload lists; onCreate uses action 0 for the
		// directory listing.
		intent.putExtra("action", 2);
		intent.putStringArrayListExtra("download", downloadFileNames);
		intent.putExtra("theme", AppSettings.getTheme());
		intent.putExtra("language", AppSettings.getLanguage());
		startActivityForResult(intent, REQUEST_DOWNLOAD);
		
	}
	
	/**
	 * Uploads the full local file list; a non-null rmDir is also sent as a one-element "delete"
	 * list, while null sends a null list so that nothing is deleted remotely. The result arrives
	 * as REQUEST_UPLOAD.
	 */
	void uploadToCloud(String rmDir) {
		AppLog.logInfo( "SafeboxSyncActivity.putAllToCloud() rmDir="+rmDir, Log.INFO);

		ArrayList<String> dromDir = null;
    	if (rmDir != null) {
    		dromDir = new ArrayList<String>();
    		dromDir.add(rmDir);
    	}
    	
    	ArrayList<String> fileNames2 = this.generateFullDBFilesList();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.calbetro.safeboxsyncer", this.session.dataDirName);
		intent.putExtra("action", 2);
		intent.putExtra("rmDir", rmDir);
		intent.putStringArrayListExtra("delete", dromDir);
		intent.putStringArrayListExtra("upload", fileNames2);
		intent.putExtra("theme", AppSettings.getTheme());
		intent.putExtra("language", AppSettings.getLanguage());

		startActivityForResult(intent, REQUEST_UPLOAD);
	}

	/**
	 * On success, installs the merged database and downloaded files, deletes the failed items,
	 * sets RESULT_OK and clears the backup notice; on failure it only shows the error screen.
	 */
	void finalizeSync(boolean result) {
		if (result) {
			this.processStatus.setStatus(this.getString(R.string.finishing), null);
			// The temporary copy only exists when REQUEST_INFO downloaded one. The open database
			// is closed before its file is deleted and replaced, then reopened from the new file.
			if (this.session.tempFile.exists()) {
				AppLog.logInfo("SafeboxSyncActivity.finalizeSync() DB changed, replace local DB");
				SafeboxDatabase.close();
				SafeboxDatabase.getDbFile().delete();
				this.session.tempFile.renameTo(SafeboxDatabase.getDbFile());
				SafeboxDatabase.openDatabase();
			}
			
			// Maps the local files directory into the download area. With root /r and files dir
			// /r/f the relative part is "/f", so files are taken from downloadFile/f. listFiles
			// returns null when that directory is absent, which skips the move.
			File downloadedVault = new File(this.session.downloadFile, AppSettings.getFilesDir().toString().replace(AppSettings.getRootDir().toString(), ""));
			File[] vaultFiles = downloadedVault.listFiles();
			if (vaultFiles != null) {
	         	for (File file: vaultFiles) {
					AppLog.logInfo("SafeboxSyncActivity.finalizeSync() move downloaded files to local DB " + file.getName());
					file.renameTo(new File(AppSettings.getFilesDir(), file.getName()));
	         	}
			}

			File downloadedIcons = new File(this.session.downloadFile, AppSettings.getIconsDir().toString().replace(AppSettings.getRootDir().toString(), ""));
			File[] iconFiles = downloadedIcons.listFiles();
			if (iconFiles != null) {
				for (File file: iconFiles) {
					AppLog.logInfo("SafeboxSyncActivity.finalizeSync() move downloaded icons to local DB " + file.getName());
					file.renameTo(new File(AppSettings.getIconsDir(), file.getName()));
				}
			}

			File downloadedThumbs = new File(this.session.downloadFile, AppSettings.getThumbsDir().toString().replace(AppSettings.getRootDir().toString(), ""));
			File[] thumbFiles = downloadedThumbs.listFiles();
			if (thumbFiles != null) {
				for (File file: thumbFiles) {
					AppLog.logInfo("SafeboxSyncActivity.finalizeSync() move downloaded thumbnails to local DB " + file.getName());
					file.renameTo(new File(AppSettings.getThumbsDir(), file.getName()));
				}
			}

			// Each failed item is treated as a local path and deleted.
			for (String fileName: this.session.failedItems) {
				AppLog.logInfo("SafeboxSyncActivity.finalizeSync() deleting local file " + fileName);
				new File(fileName).delete();
			}
			
			this.processStatus.setStatus(null, null);
			
			setResult(RESULT_OK);
			
			SafeboxDatabase.dropBackupNotify();
			showResultWithError(true, R.string.sync_completed_successfully, null);
		} else {
			showResultWithError(false, R.string.sync_completed_with_errors, null);
		}
	}

	/**
	 * Passes openMain true, which only the full-download result uses; showResultWithError always
	 * passes false.
	 */
	private void showResult(boolean successfully, int messageId) {
		showSyncResultLayout(successfully,messageId, true, null);
	}

	private void showResultWithError(boolean successfully, int messageId, String errMSg) {
		showSyncResultLayout(successfully,messageId, false, errMSg);
	}
	/**
	 * Shows the single result screen and ends the sync state: Back is accepted again, auto lock is
	 * allowed and DelayLocker resumes.
	 */
	private void showSyncResultLayout(boolean successfully, int messageId, boolean openMain, String errMSg) {
		AppLog.logInfo("SafeboxSyncActivity.showSyncResultLayout() success="+successfully);
		hideAll();
		
		findViewById(R.id.sync_result_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.result_failed_text_view).setVisibility(successfully ? View.GONE : View.VISIBLE);

		ImageView iconView = (ImageView) findViewById(R.id.result_icon_view);
		iconView.setImageResource(resolveAttributeId(successfully ? R.attr.actionInfoDrawable : R.attr.actionRedAlertDrawable));

		TextView titleView = (TextView) findViewById(R.id.result_title_view);
		titleView.setText(successfully ? R.string.successed : R.string.failed);
		
		TextView textView = (TextView) findViewById(R.id.result_text_view);
		// A non-empty error is appended on a second line as "<message>\n<syncer_error label>:
		// <errMsg>"; otherwise only the message resource is shown.
		if (errMSg != null && errMSg.length() > 0) {
			textView.setText(String.format("%s\n%s: %s", getContext().getString(messageId), getContext().getString(R.string.syncer_error), errMSg));
		} else {
			textView.setText(messageId);
		}
		
		Button okButton = (Button) findViewById(R.id.ok_button);
		// OK always finishes the activity; the openMain flag decides whether the main screen is
		// brought to the front as well.
		okButton.setOnClickListener(new SyncDoneClickListener(this, openMain));
		
		this.syncRunning = false;
		SafeboxApplication.allowAutoLockAndFinish();
		DelayLocker.resume(this);
	}

	/**
	 * Builds the upload list as "localRoot;relativePath" entries. The DB file comes first,
	 * followed by the plain files in the vault, icons and thumbnails directories. Subdirectories are not
	 * included.
	 */
	private ArrayList generateFullDBFilesList() {
        AppLog.logInfo( "SafeboxSyncActivity.putAllToCloud() generateFullDBFilesList()");
        
    	ArrayList<String> topFiles = new ArrayList<String>();
    	// Entries are "root;relative". With root /r and database /r/d/x.db the entry is
    	// "/r;/d/x.db", so the remote side keeps the same layout below the root.
    	topFiles.add(AppSettings.getRootDir().toString() + ";" + SafeboxDatabase.getDbFile().toString().replace(AppSettings.getRootDir().toString(), ""));
    	
		File[] vaultFiles = AppSettings.getFilesDir().listFiles();
		for (File file : vaultFiles) {
			if (file.isFile()) {
				topFiles.add(AppSettings.getRootDir().toString() + ";" + file.toString().replace(AppSettings.getRootDir().toString(), ""));
			}
		}

		File[] iconFiles = AppSettings.getIconsDir().listFiles();
		for (File file : iconFiles) {
			if (file.isFile()) {
				topFiles.add(AppSettings.getRootDir().toString() + ";" + file.toString().replace(AppSettings.getRootDir().toString(), ""));
			}
		}

		File[] thumbFiles = AppSettings.getThumbsDir().listFiles();
		for (File file : thumbFiles) {
			if (file.isFile()) {
				topFiles.add(AppSettings.getRootDir().toString() + ";" + file.toString().replace(AppSettings.getRootDir().toString(), ""));
			}
		}

    	return topFiles;
	}

	/**
	 * notInstalled is true when the "cloud" extra is missing. Otherwise the installed version name
	 * is shown against the required "1.04+", and Install opens SyncOpenWebClickListener.
	 */
	private void showIncompatibleSyncerLayout(boolean notInstalled) {
		AppLog.logInfo("SafeboxSyncActivity.showIncomatibleSyncerLayout() notInstalled="+notInstalled);
		hideAll();
		
		findViewById(R.id.sync_incompatible_layout).setVisibility(View.VISIBLE);
		
		ImageView iconView = (ImageView) findViewById(R.id.sync_incompatible_icon);
		TextView titleView = (TextView) findViewById(R.id.sync_incompatible_title);
		TextView textView = (TextView) findViewById(R.id.sync_incompatible_text);

		if (notInstalled) {
			iconView.setImageResource(resolveAttributeId(R.attr.actionInfoDrawable));
			titleView.setText(getContext().getString(R.string.not_installed));
			textView.setText(getContext().getString(R.string.syncer_app_not_installed));
		} else {
			iconView.setImageResource(resolveAttributeId(R.attr.actionRedAlertDrawable));
			titleView.setText(getContext().getString(R.string.incompatible));
			textView.setText(getContext().getString(R.string.incompatible_syncer_app_detected,
				this.session.getInstalledSyncerVersionName(),
				"1.04+"));
		}
	
		Button okButton = (Button) findViewById(R.id.close_button);
		okButton.setOnClickListener(new SyncCloseClickListener(this));
		
		Button installButton = (Button) findViewById(R.id.install_button);
		installButton.setOnClickListener(new SyncOpenWebClickListener(this));
	}
	
	/**
	 * The details, result and incompatible layouts are mutually exclusive; each show method calls
	 * this first so that only one remains visible.
	 */
	private void hideAll() {
		AppLog.logInfo("SafeboxSyncActivity.hideAll()");
		findViewById(R.id.sync_details_layout).setVisibility(View.GONE);
		findViewById(R.id.sync_result_layout).setVisibility(View.GONE);
		findViewById(R.id.sync_incompatible_layout).setVisibility(View.GONE);
	}
	
	private void showSyncDetailsLayout() {
		AppLog.logInfo("SafeboxSyncActivity.showSyncDetailsLayout()");
		hideAll();
		findViewById(R.id.sync_details_layout).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
	                                final int resultCode,
	                                final Intent data) {
		AppLog.logInfo( "SafeboxSyncActivity.onActivityResult() requestCode="+requestCode+" resultCode="+resultCode, Log.INFO);

		// errMsg is read once for all branches and may be null when the result carries no extras.
		String errMsg = data != null && data.getExtras() != null ? data.getExtras().getString("errMsg") : null;

		// A non-empty listing with a name ending in the local database file name fetches that
		// database alone for comparison. A listing without such a name uploads and deletes the
		// remote directory, and an empty listing uploads without deleting. RESULT_FIRST_USER
		// closes the screen silently.
		if (requestCode == REQUEST_LIST) {
			if (resultCode == RESULT_OK) {
	            Bundle extras = data.getExtras();
	            if (extras != null) {
					this.session.fileNames = extras.getStringArrayList("contents");
					if (this.session.fileNames != null) {
						if (this.session.fileNames.size() > 0) {
							boolean exists = false;
							for (String fileName : this.session.fileNames) {
								// The match is by suffix only, so any remote entry whose name ends
								// with the database file name counts as the remote database.
								if (fileName.endsWith(SafeboxDatabase.getDbFile().getName())) {
									exists = true;
								}
							}
							if (exists) {
								ArrayList<String> downloadFileNames = new ArrayList<String>();
								// Only the database is requested, under its path relative to the
								// root, so that REQUEST_INFO can find it below the download
								// directory.
								downloadFileNames.add(this.session.downloadFile.toString() + ";" + SafeboxDatabase.getDbFile().toString().replace(AppSettings.getRootDir().toString(), ""));

								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.setClassName("com.calbetro.safeboxsyncer", this.session.dataDirName);
								intent.putExtra("action", 2);
								intent.putStringArrayListExtra("download", downloadFileNames);
								intent.putExtra("theme", AppSettings.getTheme());
								intent.putExtra("language", AppSettings.getLanguage());
								startActivityForResult(intent, REQUEST_INFO);
							} else {
								uploadToCloud(this.remoteDbDir);
							}
	
						} else {
							uploadToCloud(null);
						}
					}
	            }
			} else if (resultCode == RESULT_FIRST_USER) {
				finish();
			} else {
		        showResultWithError(false, R.string.cant_get_directory_listing, errMsg);
			}
		}
		if (requestCode == REQUEST_UPLOAD) { 
			if (resultCode == RESULT_OK) {
	        	showResultWithError(true, R.string.successfully_uploaded_to_cloud, errMsg);
			} else {
	        	showResultWithError(false, R.string.cant_upload_to_cloud, errMsg);
			}
		}
		// A successful download closes the database, removes the local database directory and
		// renames downloadFile plus remoteDbDir into its place. The database is not reopened here,
		// and the result screen's OK also brings the main screen forward.
		if (requestCode == REQUEST_DOWNLOAD) { 
			if (resultCode == RESULT_OK) {
				SafeboxDatabase.close();

				AppSettings.deleteRecursively(AppSettings.getDbDir());
				File nicePath = new File(this.session.downloadFile, this.remoteDbDir);
				nicePath.renameTo(AppSettings.getDbDir());

				showResult(true, R.string.successfully_downloaded_from_cloud);
			} else {
	        	showResultWithError(false, R.string.cant_download_from_cloud, errMsg);
			}
		}
		if (requestCode == REQUEST_INFO) { 
			if (resultCode == RESULT_OK) {
				
				// Rebuilds where REQUEST_INFO stored the fetched database: downloadFile, then the
				// database directory relative to the root, then "/" and the database file name.
				this.session.tempFile = new File(this.session.downloadFile, AppSettings.getDbDir().toString().replace(AppSettings.getRootDir().toString(), "").concat("/").concat(SafeboxDatabase.getDbFile().getName()));
				if (this.session.tempFile.exists()) {
					int cloudDbVersion = 0;

					String fingerPrint = SafeboxDatabase.getFingerprint();
					String cloudDbFingerprit = null;
					try {
						final SQLiteDatabase cloudDb = SQLiteDatabase.openDatabase(this.session.tempFile.toString(), null, SQLiteDatabase.OPEN_READONLY); 
						Cursor cFP = cloudDb.query("safebox_init", null, null, null, null, null, null);
						if (cFP != null && cFP.moveToFirst()) {
							// getColumnIndex returns -1 when the column is absent, so a remote
							// table without a fingerprint column yields null and counts as
							// incompatible.
							cloudDbFingerprit = cFP.getColumnIndex("fingerprint") >= 0 ? cFP.getString(cFP.getColumnIndex("fingerprint")) : null; 
						}
				    	cFP.close();

					   	cloudDbVersion = cloudDb.getVersion();
						cloudDb.close();
					} catch (Exception e) {
						// A cloud copy that cannot be read leaves the fingerprint null, as an
						// incompatible one does.
						AppLog.logThrowable(e);
						cloudDbFingerprit = null;
					}

					// Sync only when both databases share the fingerprint and the cloud one is not newer
					if (cloudDbFingerprit == null || !fingerPrint.equals(cloudDbFingerprit) || cloudDbVersion > SafeboxDatabase.getLatestVersion()) {
						// A null fingerprint or a newer remote version offers only an upload or
						// no. With local latest version 5 and remote 6 this branch is taken even
						// when the fingerprints match. Otherwise only the fingerprints differ, and
						// upload, download or cancel are offered.
						if (cloudDbFingerprit == null || cloudDbVersion > SafeboxDatabase.getLatestVersion()) {
							AppLog.logInfo(	"SafeboxSyncActivity cloud and local databases are incompatible (cloudFP="+cloudDbFingerprit+"; localFP="+fingerPrint+"; cloudVer="+cloudDbVersion+"; localVer="+SafeboxDatabase.getLatestVersion()+")" );
							
						    AppDialog dialog = new AppDialog(getContext(),
						    		SafeboxAbstractActivity.resolveAttributeId(getContext(), R.attr.actionWarningDrawable),
						    		new SyncActivityCancelListener(this));
					    	dialog.setTitle(R.string.databases_different);
					    	
					    	dialog.setMessageRes(R.string.databases_incompatible_message);
					    	
					    	dialog.setButton1Content(null, R.string.upload2, new SyncStartPressListener(this));
					    	dialog.setButton2Content(null, R.string.no, null);
					    	dialog.show();
						} else {
							
							AppLog.logInfo(	"SafeboxSyncActivity cloud and local databases have different fingerprints (cloudFP="+cloudDbFingerprit+"; localFP="+fingerPrint+"; cloudVer="+cloudDbVersion+"; localVer="+SafeboxDatabase.getLatestVersion()+")" );
							
						    AppDialog dialog = new AppDialog(getContext(),
						    		SafeboxAbstractActivity.resolveAttributeId(getContext(), R.attr.actionWarningDrawable),
						    		new SyncDialogCancelListener(this));
					    	dialog.setTitle(R.string.databases_different);
					    	dialog.setMessageRes(R.string.databases_different_fingerprints);
	
					    	// The upload button is wired to SyncRetryPressListener and the
					    	// download button to SyncRunPressListener.
					    	dialog.setButton1Content(resolveAttributeId(R.attr.actionUploadDrawable), R.string.upload2, new SyncRetryPressListener(this));
					    	dialog.setButton2Content(resolveAttributeId(R.attr.actionDownloadDrawable), R.string.download2, new SyncRunPressListener(this));
			    			dialog.setButton3Text(R.string.cancel, new SyncFinishPressListener(this));
			    			dialog.show();
						}
						
					} else {
						AppLog.logInfo("SafeboxSyncActivity cloud and local databases are equal or cloud are earlier");
						
						// Matching fingerprints and a remote version at or below the local one
						// start the exchange. The details layout shows progress while
						// SyncAsyncTask works on the shared session and reports to
						// SyncExchangeResultListener.
						showSyncDetailsLayout();
						SyncAsyncTask syncTask = new SyncAsyncTask(this, this.session, new SyncExchangeResultListener(this));
						syncTask.execute();
					}
				}			

			} else {
	        	showResultWithError(false, R.string.cant_download_from_cloud, errMsg);
			}
		}
		if (requestCode == REQUEST_SYNC) { 
			if (resultCode == RESULT_OK) {
				// Only this path reaches finalizeSync with true, which is where the merged
				// database and downloaded files are put in place.
				finalizeSync(true);
			} else {
	        	showResultWithError(false, R.string.cant_sync_with_cloud, errMsg);
			}
		}
	}
	
	@Override
    public void onBackPressed() {
		// Keeps the user from leaving while an external transfer is still pending.
		if (!this.syncRunning) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo("SafeboxSyncActivity.onConfigurationChanged()");
		// Reapplies the app's configuration after the system configuration changes.
		AppSettings.applyConfiguration(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("SafeboxSyncActivity.onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safebox_sync_engine);

	    hideAll();
	    
	    // Built before the session because finalizeSync and the sync task report progress through
	    // it.
	    this.processStatus = new SyncProgressView(this, getContext(), findViewById(R.id.process_status_container));

		this.session = new SafeboxSyncEngine(getContext());
		
		// A fixed "syncdir" under the temp directory, deleted and recreated so that each sync
		// starts from an empty download area.
		this.session.downloadFile = new File(AppSettings.getTempDir(), "syncdir");
		AppSettings.deleteRecursively(this.session.downloadFile);
       	this.session.downloadFile.mkdir();

		// -1 means the extra was absent and shows the not-installed screen, 0 shows the
		// incompatible screen, and any other id is looked up as the activity name to launch.
		int provider = this.getIntent().getIntExtra("cloud", -1);
		if (provider == 0) {
			showIncompatibleSyncerLayout(false);
		} else if (provider == -1) {
			showIncompatibleSyncerLayout(true);
		} else {
			final ChoiceItem[] syncServices = this.session.getSyncServicesDefault();
			this.session.dataDirName = ChoiceItem.getLabelById(syncServices, provider);
		    
			// Auto lock is suspended before launching, so switching to the external activity does
			// not lock this one mid-sync.
			this.syncRunning = true;
			SafeboxApplication.preventAutoLockAndFinish();
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.calbetro.safeboxsyncer", this.session.dataDirName);
			intent.putExtra("action", 0);
			intent.putExtra("dir", this.remoteDbDir);
			intent.putExtra("theme", AppSettings.getTheme());
			intent.putExtra("language", AppSettings.getLanguage());
			startActivityForResult(intent, REQUEST_LIST);
		}
	}
	
	@Override
	protected void onDestroy() {
		AppLog.logInfo("SafeboxSyncActivity.onDestroy()");
		
		DelayLocker.cancel(this);

		// Removes the downloaded files and re-allows auto lock in case no result screen was shown
		// before the activity closed.
		AppSettings.deleteRecursively(this.session.downloadFile);
		SafeboxApplication.allowAutoLockAndFinish();

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		AppLog.logInfo("SafeboxSyncActivity.onPause()");
		
		// Starts the delayed lock when leaving; onResume cancels it, so returning within the delay
		// avoids locking.
		DelayLocker.start(this);

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		AppLog.logInfo("SafeboxSyncActivity.onResume()");
		
		DelayLocker.cancel(this);
		
		AppSettings.onActivityResume(this);
		
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.logInfo("SafeboxSyncActivity.onSaveInstanceState()");
		
		// Lets AppSettings add its own state to the bundle before the base class saves the rest.
		AppSettings.saveState(outState);
		
		super.onSaveInstanceState(outState);
	}
}
