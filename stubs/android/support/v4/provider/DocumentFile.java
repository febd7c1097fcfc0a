/*
 * Stand-in for android.support.v4.provider.DocumentFile of the Android support library
 * (support-v4), which no registry serves. It covers a document inside a tree the user granted
 * (Storage Access Framework) and hands each call on to the framework's DocumentsContract.
 * getUri, delete and renameTo are what the project calls on a document; fromTreeUri, findFile,
 * createFile and createDirectory are what com.calbetro.utils.FileUtils.getDocumentFile needs to
 * reach a document below a granted tree.
 */
package android.support.v4.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

public class DocumentFile {
    private static final String TAG = "DocumentFile";

    private final Context mContext;
    private Uri mUri;

    private DocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /** The root document of a tree Uri as returned by ACTION_OPEN_DOCUMENT_TREE. */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // Below API 21 the support library returns null here, but this stub calls the framework
        // methods regardless.
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri)
                : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public Uri getUri() {
        return mUri;
    }

    /** The direct child with this display name, or null when there is none. */
    public DocumentFile findFile(String displayName) {
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(childrenUri, new String[] {
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1))) {
                    return new DocumentFile(mContext, DocumentsContract.buildDocumentUriUsingTree(mUri, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "findFile() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Creates a document of this mime type inside this directory; null when it fails. */
    public DocumentFile createFile(String mimeType, String displayName) {
        return create(mimeType, displayName);
    }

    /** Creates a directory inside this directory; null when it fails. */
    public DocumentFile createDirectory(String displayName) {
        return create(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    private DocumentFile create(String mimeType, String displayName) {
        try {
            Uri uri = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, displayName);
            return uri != null ? new DocumentFile(mContext, uri) : null;
        } catch (Exception e) {
            Log.w(TAG, "create() " + e);
            return null;
        }
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
        } catch (Exception e) {
            Log.w(TAG, "delete() " + e);
            return false;
        }
    }

    /** Renames the document; on success this object then stands for the renamed document. */
    public boolean renameTo(String displayName) {
        try {
            Uri uri = DocumentsContract.renameDocument(mContext.getContentResolver(), mUri, displayName);
            if (uri != null) {
                mUri = uri;
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "renameTo() " + e);
        }
        return false;
    }
}
