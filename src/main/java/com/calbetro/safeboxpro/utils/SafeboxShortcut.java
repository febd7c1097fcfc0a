/*
 * Stores and reads shortcut rows in the safebox_shortcuts table; each row places a link to another
 * record (linked_rid plus linked_type) inside a folder, with a sort sequence. All database work
 * goes through static methods on SafeboxDatabase.getDatabase(). Inserts get a fresh random UUID as
 * rid, and updates stamp modified with the current time. Deletes are soft: they set isdeleted=1
 * and null the link columns instead of removing the row. Query methods return cursors already
 * moved to the first row, and the caller must close them; getShortcutObject turns one row into an
 * in-memory instance whose fields mirror the columns.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.UUID;

public class SafeboxShortcut {
    private static final String TAG = "SafeboxShortcut";
    /**
     * These values are passed as type to addShortcut and stored in linked_type. The folder, card
     * and file shortcut queries select by the linked table, not by this column.
     */
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_CARD = 2;
    public static final int TYPE_FILE = 3;

    private String rid              = null;
    private String folderRid        = "00000000-0000-0000-0000-000000000000";
    private int sequence            = 0;
    private String linkedRid        = null;
    private int linkedType;
    private long created;
    private long modified;
    
    /**
     * Returns a cursor holding only rid values. With adddeleted false the selection becomes
     * "isdeleted=0 and folder_rid=?"; with true it is just "folder_rid=?", so soft-deleted
     * shortcuts are included. The cursor is left on its first row and stays open.
     */
    public static Cursor queryRidsInFolder(String folderRId, boolean adddeleted) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("safebox_shortcuts");
        Cursor c = qb.query(SafeboxDatabase.getDatabase(), new String[]{"rid"}, (adddeleted ? "" : "isdeleted=0 and ") + "folder_rid" 
                + "=?" , new String[]{folderRId}, null, null, null);
        c.moveToFirst();
        return c;
    }
    
    /**
     * Writes only sequence and modified on the row with this rid. If the rid is unknown, no row
     * changes.
     */
    public static void updateSequence(String shortcutRId, int sequence) {
        AppLog.logInfo("SafeboxShortcut.updateSequence(): shortcutRId=" + shortcutRId + ", sequence=" + sequence);
        Long datetime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("sequence", sequence);
        cv.put("modified", datetime);
        SafeboxDatabase.getDatabase().update("safebox_shortcuts", cv, "rid=?", new String[]{shortcutRId});
    }
    
    /**
     * Moving resets sequence to 0, so the shortcut carries the same sequence as a newly added one
     * until updateSequence is called.
     */
    public static void moveShortcutToFolder(String shortcutRId, String folderRId) {
        AppLog.logInfo("SafeboxShortcut.moveShortcutToFolder() shortcutRId=" + shortcutRId);
        Long datetime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("folder_rid", folderRId);
        cv.put("sequence", 0);
        cv.put("modified", datetime);
        SafeboxDatabase.getDatabase().update("safebox_shortcuts", cv, "rid=?", new String[]{shortcutRId});
    }

    /**
     * Each call inserts a new row with its own UUID, so adding the same record to the same folder
     * twice gives two shortcuts. created and modified share one timestamp. The "linked_rid" hack
     * column only matters for an empty ContentValues, which this method never passes.
     */
    public static void addShortcut(String folderRId, String recordRId, int type) {
        AppLog.logInfo("SafeboxShortcut.addShortcut()");
        Long datetime = System.currentTimeMillis();
        String shortcutRid = UUID.randomUUID().toString();
        ContentValues cv = new ContentValues();
        cv.put("rid",shortcutRid);
        cv.put("folder_rid",folderRId);
        cv.put("sequence",0);
        cv.put("linked_rid",recordRId);
        cv.put("linked_type",type);
        cv.put("created",datetime);
        cv.put("modified",datetime);
        SafeboxDatabase.getDatabase().insert("safebox_shortcuts", "linked_rid", cv);
    }

    /**
     * Only builds the object in memory; nothing is written to the database.
     */
    public SafeboxShortcut(String rid, String folderRid, int sequence, String linkedRid, int linkedType, long created, long modified) {
        this.rid = rid;
        this.folderRid = folderRid;
        this.sequence = sequence;
        this.linkedRid = linkedRid;
        this.linkedType = linkedType;
        this.created = created;
        this.modified = modified;
    }

    public static Cursor listRidsInFolder(String folderRId, boolean adddeleted) {
        return queryRidsInFolder(folderRId, adddeleted);
    }

    /**
     * Matches on rid with no isdeleted filter, so a shortcut soft-deleted by deleteShortcut still
     * counts as existing. The finally block closes the cursor on the early return too.
     */
    public static boolean isShortcut(String shortcutRId) {
        AppLog.logInfo("SafeboxShortcut.getIsShortcut(): shortcutRId=" + shortcutRId);
        
        Cursor c = null;
        try {
            c = SafeboxDatabase.getDatabase().rawQuery("select _id from safebox_shortcuts where rid=?", new String[]{shortcutRId});
            if (c != null && c.moveToFirst()) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Selects every column of the rows with this rid; getShortcutObject reads those columns by
     * name from this cursor.
     */
    public static Cursor getShortcut(String shortcutRId) {
        AppLog.logInfo("SafeboxShortcut.getShortcut(): shortcutRId=" + shortcutRId);
        
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("safebox_shortcuts");
        Cursor c = qb.query(SafeboxDatabase.getDatabase(), null, "rid=?", new String[]{shortcutRId}, null, null, null);
        c.moveToFirst();
        return c;    
    }

    /**
     * Returns null when no row matches or when reading throws; any exception is logged rather than
     * rethrown. The finally block releases the cursor from getShortcut on every path.
     */
    public static SafeboxShortcut getShortcutObject(String shortcutRId) {
        AppLog.logInfo("SafeboxShortcut.getShortcutObj(): linkedRId=" + shortcutRId);
        
        Cursor c = null;
        SafeboxShortcut shortcutObj = null;
        try {
            c = getShortcut(shortcutRId);        
            // getShortcut already moved to the first row, so moving again here serves only to
            // report whether any row exists.
            if (c.moveToFirst()) {
                shortcutObj = new SafeboxShortcut(c.getString(c.getColumnIndex("rid")),
                        c.getString(c.getColumnIndex("folder_rid")),        
                        c.getInt(c.getColumnIndex("sequence")),
                        c.getString(c.getColumnIndex("linked_rid")),
                        c.getInt(c.getColumnIndex("linked_type")),
                        c.getLong(c.getColumnIndex("created")), 
                        c.getLong(c.getColumnIndex("modified")));
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return shortcutObj;
    }

    public static int countShortcutsInFolder(String folderRId) {
        AppLog.logInfo("SafeboxShortcut.getShortcutsCountFromFolder(): folderRId=" + folderRId);
            
        int cnt = 0;
        // Counts only live shortcuts. Example: three rows in the folder, one of them with
        // isdeleted=1, gives 2. A null cursor leaves the count at 0.
        Cursor c = SafeboxDatabase.getDatabase().rawQuery("select * from safebox_shortcuts where folder_rid=? and isdeleted=0", new String[]{folderRId});
        if (c != null) {
            cnt = c.getCount();
            c.close();
        }
        
        return cnt;
    }
    
    /**
     * Keeps a live shortcut in this folder only if its linked_rid names a live row in
     * safebox_folders, so shortcuts to soft-deleted folders are left out.
     */
    public static Cursor getFolderShortcuts(String folderRId) {
        AppLog.logInfo("SafeboxShortcut.getFolderShortcutsFromFolder(): folderRId=" + folderRId);
     
        Cursor c = SafeboxDatabase.getDatabase().rawQuery("select * from safebox_shortcuts where " 
                + "folder_rid=? and isdeleted=0 and linked_rid in (select rid"
                +" from safebox_folders where " 
                + "isdeleted=0)", new String[]{folderRId});
        c.moveToFirst();
        
        return c;
    }
    
    /**
     * A shortcut appears here only while its linked card row in safebox_cards has isdeleted=0.
     */
    public static Cursor getCardShortcuts(String folderRId) {
        AppLog.logInfo("SafeboxShortcut.getCardShortcutsFromFolder(): folderRId=" + folderRId);
        
        Cursor c = SafeboxDatabase.getDatabase().rawQuery("select * from safebox_shortcuts where " 
                + "folder_rid=? and isdeleted=0 and linked_rid in (select rid"
                +" from safebox_cards where " 
                + "isdeleted=0)", new String[]{folderRId});
        c.moveToFirst();
        
        return c;
    }
    
    /**
     * Filters against live rows of safebox_files; the cursor starts on its first row and the
     * caller closes it.
     */
    public static Cursor getFileShortcuts(String folderRId) {
        AppLog.logInfo("SafeboxShortcut.getFileShortcutsFromFolder(): folderRId=" + folderRId);
        
        Cursor c = SafeboxDatabase.getDatabase().rawQuery("select * from safebox_shortcuts where " 
                + "folder_rid=? and isdeleted=0 and linked_rid in (select rid"
                +" from safebox_files where " 
                + "isdeleted=0)", new String[]{folderRId});
        c.moveToFirst();
        
        return c;

    }
    
    /**
     * Passes false, so soft-deleted shortcuts are always excluded.
     */
    public static Cursor queryActiveRidsInFolder(String folderRId) {
        return queryRidsInFolder(folderRId, false);
    }
    
    public static Cursor listActiveRidsInFolder(String folderRId) {
        return listRidsInFolder(folderRId, false);
    }
    
    /**
     * The row and its rid stay in the table, but folder, sequence and link are cleared and
     * isdeleted is set to 1. Queries filtering on isdeleted=0 then skip the row, while isShortcut
     * and getShortcut still find it.
     */
    public static void deleteShortcut(String shortcutRId) {
        AppLog.logInfo("SafeboxShortcut.deleteShortcut() shortcutRId=" + shortcutRId);
        Long datetime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.putNull("folder_rid");
        cv.putNull("sequence");
        cv.putNull("linked_rid");
        cv.putNull("linked_type");
        cv.put("modified", datetime);
        cv.put("isdeleted", 1);
        SafeboxDatabase.getDatabase().update("safebox_shortcuts", cv, "rid=?", new String[]{shortcutRId});
    }
    
    /**
     * Marks every shortcut pointing at linkedRId as deleted in one update. Because the update
     * nulls linked_rid, rows already handled no longer match linked_rid=?, so a later call for the
     * same record leaves them untouched.
     */
    public static void deleteAllShortcutsToRId(String linkedRId) {
        AppLog.logInfo("SafeboxShortcut.deleteAllShortcutsToRId() linkedRId=" + linkedRId);
        Long datetime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.putNull("folder_rid");
        cv.putNull("sequence");
        cv.putNull("linked_rid");
        cv.putNull("linked_type");
        cv.put("modified", datetime);
        cv.put("isdeleted", 1);
        SafeboxDatabase.getDatabase().update("safebox_shortcuts", cv, "linked_rid=?", new String[]{linkedRId});
    }

    public String getRid() {
        return rid;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getFolderRid() {
        return folderRid;
    }

    public void setLinkedType(int linkedType) {
        this.linkedType = linkedType;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setFolderRid(String folderRid) {
        this.folderRid = folderRid;
    }

    public int getSequence() {
        return sequence;
    }

    public void setLinkedRid(String linkedRid) {
        this.linkedRid = linkedRid;
    }

    public int getLinkedType() {
        return linkedType;
    }

    public String getLinkedRid() {
        return linkedRid;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }
}
