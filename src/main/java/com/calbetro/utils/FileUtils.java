package com.calbetro.utils;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * File access checks and the way to a removable SD card, where plain file access may only read and
 * writes go through the Storage Access Framework, over the folder trees the user has granted
 * (SafHelper asks for them).
 */
public class FileUtils {
    private static final String CLASS = "FileUtils";
    private static final String PRIMARY_VOLUME = "primary";
    private static final String ANY_MIME_TYPE = "application/octet-stream";

    /**
     * Whether a file can be created in folder with plain file access: a probe file is written and
     * removed.
     */
    public static boolean isFolderWritableNormal(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return false;
        }
        // A hidden, random name, so the probe never overwrites an existing file.
        File probe = new File(folder, "." + UUID.randomUUID().toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(probe);
            fos.write(0);
            return true;
        } catch (IOException e) {
            AppLog.logInfo(CLASS + ".isFolderWritableNormal() " + folder + ": " + e.getMessage());
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                AppLog.logThrowable(e);
            }
            // Runs after the result is settled, so the probe is removed whether the write worked
            // or not.
            probe.delete();
        }
    }

    /**
     * Whether a file can be created in folder through a granted tree: a probe document is created
     * and removed.
     */
    public static boolean isFolderWritableSaf(File folder) {
        if (folder == null) {
            return false;
        }
        // With create false the folder must already exist; nothing is made for the check.
        DocumentFile dir = getDocumentFile(folder, true, false, false);
        if (dir == null) {
            return false;
        }
        DocumentFile probe = dir.createFile(ANY_MIME_TYPE, "." + UUID.randomUUID().toString());
        if (probe == null) {
            return false;
        }
        probe.delete();
        return true;
    }

    /**
     * Whether file lies on a secondary (removable) storage volume rather than the primary one.
     */
    public static boolean isOnExtSdCard(File file) {
        return getExtSdCardFolder(file) != null;
    }

    /**
     * The file system path of the folder a tree Uri grants, e.g. "/storage/1234-ABCD/Backups" for
     * content://com.android.externalstorage.documents/tree/1234-ABCD%3ABackups. For a Uri that
     * names no tree, its own text, which no file path starts with.
     */
    public static String getFullPathFromTreeUri(Uri treeUri) {
        String documentId;
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            // Not a tree Uri. Its text never equals or starts a file path, so it matches no file.
            return treeUri.toString();
        }
        int colon = documentId.indexOf(':');
        String volumeId = colon < 0 ? documentId : documentId.substring(0, colon);
        String documentPath = colon < 0 ? "" : documentId.substring(colon + 1);

        String path = getVolumePath(volumeId);
        // Trailing separators are dropped, so "Backups/" and "Backups" give the same path.
        while (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        if (documentPath.length() > 0) {
            path = path + File.separator + documentPath;
        }
        return path;
    }

    /**
     * The document for file inside one of the persisted writable tree grants, or null when no
     * grant covers it or it does not exist. With create a missing file (or folder when isDirectory)
     * is created; with createParents missing folders on the way are created too.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, boolean createParents, boolean create) {
        Context context = SafeboxApplication.getAppContext();
        String path = file.getAbsolutePath();

        Uri treeUri = null;
        String relativePath = null;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // Read-only grants cannot take writes, so they are skipped.
            if (!permission.isWritePermission()) {
                continue;
            }
            String treePath = getFullPathFromTreeUri(permission.getUri());
            if (path.equals(treePath)) {
                relativePath = "";
            } else if (path.startsWith(treePath + File.separator)) {
                relativePath = path.substring(treePath.length() + 1);
            } else {
                continue;
            }
            treeUri = permission.getUri();
            // The first grant that holds the file wins; the grants after it are not looked at.
            break;
        }
        if (treeUri == null) {
            AppLog.logInfo(CLASS + ".getDocumentFile() no granted tree holds " + path);
            return null;
        }

        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (relativePath.length() == 0) {
            return document;
        }
        // For example, tree /storage/1234-ABCD/Backups and file /storage/1234-ABCD/Backups/a/b.db
        // give the parts "a" and "b.db".
        String[] parts = relativePath.split(File.separator);
        for (int i = 0; i < parts.length && document != null; i++) {
            // Empty parts come from doubled separators and are skipped.
            if (parts[i].length() == 0) {
                continue;
            }
            boolean last = i == parts.length - 1;
            DocumentFile next = document.findFile(parts[i]);
            if (next == null && (last ? create : createParents)) {
                // Only the last part can become a file; folders on the way are always made as
                // directories.
                next = (last && !isDirectory) ? document.createFile(ANY_MIME_TYPE, parts[i])
                        : document.createDirectory(parts[i]);
            }
            // A null here ends the loop and is returned: a part is missing and was not allowed to
            // be created.
            document = next;
        }
        return document;
    }

    /**
     * The root of the secondary volume that holds file, or null when it is on none.
     */
    private static String getExtSdCardFolder(File file) {
        if (file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        for (String root : getExtSdCardRoots()) {
            // The same separator rule as in getDocumentFile, so a root never claims a longer name
            // beside it.
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                return root;
            }
        }
        return null;
    }

    /**
     * Roots of the secondary storage volumes, taken from the app's own folders on them (the first
     * of getExternalFilesDirs is always on the primary volume).
     */
    private static List<String> getExtSdCardRoots() {
        List<String> roots = new ArrayList<String>();
        File[] dirs = SafeboxApplication.getAppContext().getExternalFilesDirs(null);
        // Index 0 is the primary volume; an entry is null for a volume that is not available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            // This cuts, for example, /storage/1234-ABCD/Android/data/<package>/files back to
            // /storage/1234-ABCD.
            int index = dir.lastIndexOf(File.separator + "Android" + File.separator + "data");
            if (index > 0) {
                roots.add(dir.substring(0, index));
            }
        }
        return roots;
    }

    private static String getVolumePath(String volumeId) {
        if (PRIMARY_VOLUME.equals(volumeId)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        for (String root : getExtSdCardRoots()) {
            // A secondary root ends in its volume id, e.g. /storage/1234-ABCD for the id
            // 1234-ABCD.
            if (new File(root).getName().equals(volumeId)) {
                return root;
            }
        }
        // secondary volumes are mounted under their id
        return File.separator + "storage" + File.separator + volumeId;
    }
}
