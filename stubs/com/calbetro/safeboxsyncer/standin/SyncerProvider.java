/*
 * Stands in for the content provider of the companion "syncer" app (package
 * com.calbetro.safeboxsyncer, authority com.calbetro.safeboxsyncer.provider), another program that
 * cannot be had. It answers what the app asks (SafeboxSyncEngine, SafeboxSyncEngineNew):
 *   /version                       one row: version code (column 0), version name (column 1);
 *   /services, /getsyncservices    one row per cloud service of CloudFolder: _id, name, title,
 *                                  activity (the class the app starts), icon_dpi, icon_res_id,
 *                                  menu_icon_res_id;
 *   /icon/<id>                     a small PNG (openFile), drawn once into the cache folder.
 * Read-only.
 */
package com.calbetro.safeboxsyncer.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SyncerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.calbetro.safeboxsyncer.provider";
    /** At least what every reader asks: 4 (sync), 6 (icon packs), 1090 (sync services screen). */
    static final int VERSION_CODE = 1090;
    static final String VERSION_NAME = "1.09";
    private static final int ICON_SIZE = 48;
    private static final int ICON = 1;
    private static final int MENU_ICON = 2;

    private static final int MATCH_VERSION = 1;
    private static final int MATCH_SERVICES = 2;
    private static final int MATCH_ICON = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "version", MATCH_VERSION);
        MATCHER.addURI(AUTHORITY, "services", MATCH_SERVICES);
        MATCHER.addURI(AUTHORITY, "getsyncservices", MATCH_SERVICES);
        MATCHER.addURI(AUTHORITY, "icon/#", MATCH_ICON);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case MATCH_VERSION: {
                MatrixCursor cursor = new MatrixCursor(new String[] { "version_code", "version_name" });
                cursor.addRow(new Object[] { VERSION_CODE, VERSION_NAME });
                return cursor;
            }
            case MATCH_SERVICES: {
                MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "title", "activity", "icon_dpi", "icon_res_id", "menu_icon_res_id" });
                for (CloudFolder.Service service : CloudFolder.SERVICES) {
                    cursor.addRow(new Object[] { service.id, service.name, service.title, service.activity.getName(), DisplayMetrics.DENSITY_MEDIUM,
                            iconId(service, ICON), iconId(service, MENU_ICON) });
                }
                return cursor;
            }
            default:
                return null;
        }
    }

    private static int iconId(CloudFolder.Service service, int kind) {
        return service.id * 10 + kind;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MATCH_ICON) {
            throw new FileNotFoundException(uri.toString());
        }
        int id = (int) ContentUris.parseId(uri);
        CloudFolder.Service service = CloudFolder.findService(id / 10);
        if (service == null || (id % 10 != ICON && id % 10 != MENU_ICON)) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "safeboxsyncer-icons/" + id + ".png");
        if (!file.exists()) {
            try {
                drawIcon(service, id % 10, file);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** The service's colour: a filled square for the list, a disc for the menu. */
    private static void drawIcon(CloudFolder.Service service, int kind, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(service.color);
        Canvas canvas = new Canvas(bitmap);
        if (kind == ICON) {
            canvas.drawRect(4, 4, ICON_SIZE - 4, ICON_SIZE - 4, paint);
        } else {
            canvas.drawCircle(ICON_SIZE / 2f, ICON_SIZE / 2f, ICON_SIZE / 2f - 4, paint);
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == MATCH_ICON ? "image/png" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The syncer's provider is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The syncer's provider is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The syncer's provider is read-only");
    }
}
