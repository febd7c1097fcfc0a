/*
 * Decides whether a folder can be written to directly or only through the Storage Access
 * Framework, asking the user for a document-tree grant when one is missing. checkPath stores the
 * folder and the callback, then reports through ISafHelper: onSuccess with a flag telling whether
 * SAF must be used, onRestrictedOrFault when the write test fails, or onCancel. When no grant
 * covers the folder it shows a dialog that launches the system tree picker; the host activity must
 * pass the picked Uri to onActivityResult, which relies on the path and callback left by the
 * preceding checkPath call.
 */
package com.calbetro.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.CancelCallback;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;

import java.io.File;
import java.util.List;

public class SafHelper {
    private static final String CLASS = "SafHelper";
    /**
     * Request code for the tree picker; matching it in the host activity's result handler
     * identifies the picker's answer before the Uri is forwarded here.
     */
    public static int REQUERT_OPEN_DOCUMENT_TREE = 1653;

    /**
     * Whether writes must go through SAF; reset on every checkPath so an earlier result cannot
     * carry into the next check.
     */
    private boolean useSaf = false;
    private File path;

    ISafHelper ish = null;
    Activity activity = null;

    public SafHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkPath(File path, ISafHelper ish) {
        AppLog.logInfo("SafHelper.checkPath() path=" + path.toString());
        this.path = path;
        this.ish = ish;
        this.useSaf = false;

        // Before KitKat there is no SAF
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat only the plain file-system write test is possible.
            if (! FileUtils.isFolderWritableNormal(path)) {
                this.ish.onRestrictedOrFault();
            }
            else {
                this.ish.onSuccess(this.path, useSaf);
            }
        }
        else
        // KitKat
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // KitKat gets the same plain test, because the document-tree picker used further down
            // exists only from Lollipop (API 21).
            if (! FileUtils.isFolderWritableNormal(path)) {
                this.ish.onRestrictedOrFault();
            }
            else {
                this.ish.onSuccess(this.path, useSaf);
            }
        }
        else
        // Lollipop and later
        {
            if (FileUtils.isOnExtSdCard(path)) {

                // An SD-card folder that is already writable the ordinary way needs no SAF, so
                // useSaf stays false.
                if (! FileUtils.isFolderWritableNormal(path)) {

                    // Looks for a persisted tree grant covering the folder by prefix: with a grant
                    // whose tree resolves to /storage/ABCD-1234 and the path
                    // /storage/ABCD-1234/Safe, the path starts with the tree path and that Uri is
                    // taken; the first match wins.
                    List<UriPermission> l = activity.getContentResolver().getPersistedUriPermissions();
                    Uri fromTreeUri = null;
                    for (UriPermission u : l) {
                        if (path.toString().startsWith(FileUtils.getFullPathFromTreeUri(u.getUri()))) {
                            fromTreeUri = u.getUri();
                            break;
                        }
                    }

                    if (fromTreeUri == null) {
                        // This cast requires the activity to be a SafeboxAbstractActivity.
                        // Cancelling the dialog reports onCancel, while OK opens the tree picker
                        // whose answer arrives later through onActivityResult, so checkPath
                        // returns here with no callback fired yet.
                        AppDialog dlg = new AppDialog(activity, Integer.valueOf(((SafeboxAbstractActivity)activity).resolveAttributeId(R.attr.actionQuestionDrawable)), new CancelCallback() {
                            @Override
                            public void onCancel() {
                                SafHelper.this.ish.onCancel();
                            }
                        });
                        dlg.setTitle(R.string.information);
                        dlg.setMessageRes(R.string.desired_location_on_sd);
                        dlg.setButton1Content(null, R.string.ok, new PressCallback() {
                            @Override
                            public void onPress() {
                               Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                activity.startActivityForResult(i, REQUERT_OPEN_DOCUMENT_TREE);
                            }
                        });
                        dlg.show();
                    }
                    else {
                        // A grant exists, but the folder is still tested through SAF before
                        // success is reported.
                        if (! FileUtils.isFolderWritableSaf(path)) {
                            this.ish.onRestrictedOrFault();
                        }
                        else {
                            // ok on sd and with saf
                            useSaf = true;
                            this.ish.onSuccess(this.path, useSaf);
                        }
                    }
                }
                else {
                    // ok on sd and without saf
                    this.ish.onSuccess(this.path, useSaf);
                }
            }
            else {
                // we are not on sd, do it by normal
                if (! FileUtils.isFolderWritableNormal(path)) {
                    this.ish.onRestrictedOrFault();
                }
                else {
                    this.ish.onSuccess(this.path, useSaf);
                }
            }
        }
    }

    /**
     * Handles the tree picker's result; it must follow checkPath, since path and ish come from
     * that call.
     */
    public void onActivityResult(Uri treeUri) {
        AppLog.logInfo("SafHelper.onActivityResult() treeUri=" + ((treeUri==null)?("null"):(treeUri.toString())));
        if (treeUri != null) {
            // Persisting read and write access keeps the grant across restarts, so a later
            // checkPath finds it among the persisted permissions and skips the dialog.
            activity.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (! FileUtils.isFolderWritableSaf(path)) {
                ish.onRestrictedOrFault();
            }
            else {
                useSaf = true;
                ish.onSuccess(path, useSaf);
            }
        }
        else {
            // A null Uri is treated as the user backing out of the picker.
            ish.onCancel();
        }
    }
}
