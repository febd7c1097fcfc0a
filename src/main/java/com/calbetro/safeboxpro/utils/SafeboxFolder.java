/*
 * Stores folder records in the safebox_folders table and models a single folder together with its
 * per-folder display flags. Static methods insert, update, move, look up and soft-delete rows
 * through SafeboxDatabase. They encrypt title, description and parameters with its cipher on write
 * and decrypt them on read. findFolder builds root and trash in memory instead of reading them,
 * and their sort order is kept through SafeboxDatabase. Deleting and path building walk the tree
 * recursively by parent rid, and also pass through cards, files and shortcuts. Instance flags live
 * as JSON text in parameters and fall back to AppSettings when individual settings are off.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import android.util.Log;
import com.calbetro.safeboxpro.R;

import java.util.UUID;

import org.json.JSONObject;

public class SafeboxFolder {
  public static final String ROOT_RID = "00000000-0000-0000-0000-000000000000";
  public static final String TRASH_RID = "ffffffff-ffff-ffff-ffff-ffffffffffff";
  public static final String DEFAULT_TEMPLATE_RID = "36fb663d-f97a-4886-8d94-b38e84df2e40";
  private static final String LOG_PREFIX = "SafeboxFolder";
  /**
   * Keys inside the parameters JSON text.
   */
  private static final String KEY_INDIVIDUAL_SETTINGS = "individualSettings";
  private static final String KEY_COMPACT_FOLDER_LIST = "compactFolderList";
  private static final String KEY_FOLDERS_FIRST = "foldersFirst";
  private static final String KEY_FOLDER_ITEM_TIME_SHOW = "folderItemTimeShow";
  private static final String KEY_SHOW_COUNT_IN_PARENT = "showCountInParent";
  private static final String KEY_HIDE_LIST_DIVIDER = "hideListDivider";
  private static final String KEY_EXCLUDE_FROM_SEARCH = "excludeFromSearch";
  /**
   * Null for a new, unsaved folder and for the empty object that findFolder returns when no live
   * row exists.
   */
  private String rid = null;
  private String parentRid = null;
  /**
   * 0 means no manual position: hasManualSorting counts only values above 0, and
   * moveFolderToFolder resets the value to 0.
   */
  private int sequence = 0;
  /**
   * The default icon is the rid that SafeboxIcon gives for the folder drawable, looked up when the
   * object is created.
   */
  private String iconRid = SafeboxIcon.findRidByCode(R.drawable.icons_folder);
  private String templateRid = ROOT_RID;
  private int sortOrder = 0;
  private String title = "";
  private String description = "";
  /**
   * JSON object text holding the per-folder flags that getBoolean reads and putBoolean writes; a
   * new folder starts with an empty object.
   */
  private String parameters = "{}";

  /**
   * Unsaved folder with default values; rid stays null, and addFolder returns the generated rid
   * instead of setting it here.
   */
  public SafeboxFolder(String parentRid) {
    super();
    this.parentRid = parentRid;
  }

  /**
   * findFolder uses this with decrypted column values; params may be null, which getParameters and
   * getBoolean both accept.
   */
  public SafeboxFolder(String rid, String parentRid, int sequence, String iconRid, String templateRid,
                       int sortOrder, String title, String description, String params) {
    this.rid = rid;
    this.parentRid = parentRid;
    this.sequence = sequence;
    this.iconRid = iconRid;
    this.templateRid = templateRid;
    this.sortOrder = sortOrder;
    this.title = title;
    this.description = description;
    this.parameters = params;
  }

  /**
   * Resolves the folder itself through findFolder, then builds the same path form as
   * getFolderName. Root gives "/", a direct child of root gives "/ Title", and deeper folders put
   * getFolderName of the parent in front, as in "/ A / B".
   */
  public static String getFullPath(Context context, String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getFullPath(): folderRId=" + folderRId);

    SafeboxFolder folder = SafeboxFolder.findFolder(folderRId);
    return ROOT_RID.equals(folder.getRid()) ? "/"
            : (folder.getParentRid().equals(ROOT_RID) ? "/ " +
            folder.getTitle() : (getFolderName(
            context, folder.getParentRid()) + " / " + folder.getTitle()));
  }

  /**
   * Any rid already set on the object is ignored; a fresh one is generated and returned.
   */
  public static String addFolder(SafeboxFolder folder) {
    return addFolder(folder.getParentRid(), folder.getSequence(),
            folder.getIconRid(), folder.getTemplateRid(), folder.getSortOrder(),
            folder.getTitle(), folder.getDescription(), folder.getParameters());
  }

  /**
   * Generates a random UUID rid and writes one row whose created and modified hold the same
   * timestamp. Title, description and parameters are encrypted, and null params are stored as an
   * empty JSON object. The returned rid is the caller's only handle to the new row.
   */
  public static String addFolder(String parentRId, int sequence,
                                 String folderIconRid, String templateRid,
                                 int sortOrder, String title, String description, String params) {
    AppLog.logInfo(LOG_PREFIX + ".addFolder(): <params>");

    Long now = System.currentTimeMillis();
    String rid = UUID.randomUUID().toString();

    ContentValues cardData = new ContentValues();
    cardData.put("rid", rid);
    cardData.put("parent_rid", parentRId);
    cardData.put("sequence", sequence);
    cardData.put("icon_rid", folderIconRid);
    cardData.put("template_rid", templateRid);
    cardData.put("sort_order", sortOrder);
    cardData.put("title", SafeboxDatabase.getCipher().encryptString(title));
    cardData.put("description", SafeboxDatabase.getCipher().encryptString(description));
    cardData.put("parameters", SafeboxDatabase.getCipher().encryptString(params == null ? "{}" : params));

    cardData.put("created", now);
    cardData.put("modified", now);

    // icon_rid is the column SQLite may set to NULL if the values were empty; here they always
    // hold data.
    SafeboxDatabase.getDatabase().insert("safebox_folders", "icon_rid", cardData);

    return rid;
  }

  /**
   * Sets a manual position; any value above 0 makes hasManualSorting return true for the parent.
   */
  public static void updateSequence(String folderRId, int sequence) {
    AppLog.logInfo(LOG_PREFIX + ".updateSequence(): folderRId=" + folderRId + ", sequence=" + sequence);

    Long now = System.currentTimeMillis();

    ContentValues values = new ContentValues();
    values.put("sequence", sequence);
    values.put("modified", now);

    SafeboxDatabase.getDatabase().update("safebox_folders", values, "rid=?", new String[]{folderRId});
  }

  /**
   * Reparents the folder and resets its sequence to 0, which drops its manual position.
   * deleteFolder calls this with TRASH_RID to move a folder to trash.
   */
  public static void moveFolderToFolder(String folderRId, String destFolderRId) {
    AppLog.logInfo(LOG_PREFIX + ".moveFolderToFolder(): folderRId=" + folderRId +
            ", destFolderRId=" + destFolderRId, Log.INFO);

    Long now = System.currentTimeMillis();

    ContentValues values = new ContentValues();
    values.put("parent_rid", destFolderRId);
    values.put("sequence", 0);
    values.put("modified", now);

    SafeboxDatabase.getDatabase().update("safebox_folders", values, "rid=?", new String[]{folderRId});
  }

  /**
   * The caller supplies the rid. Title and description are encrypted here and passed to
   * insertFolderRaw as a live row (isdeleted 0) with equal created and modified times. No
   * parameters column is written.
   */
  public static void addFolderEncrypted(String rid, String parentRid, int sequence, String iconRid,
                                        String templateRid, int sortOrder, String title, String description) {

    Long now = System.currentTimeMillis();
    insertFolderRaw(rid, parentRid, sequence, iconRid, templateRid, sortOrder,
            SafeboxDatabase.getCipher().encryptString(title),
            SafeboxDatabase.getCipher().encryptString(description), now, now, 0);
  }

  /**
   * Loads the stored row, decrypts it and writes only when some field differs, so modified changes
   * only on a real edit.
   */
  public static void updateFolder(String folderRId, String parentRId, int sequence,
                                  String iconRid, String templateRid, int sortOrder,
                                  String title, String description, String params) {
    AppLog.logInfo(LOG_PREFIX + ".updateFolder(): <params>");

    Long now = System.currentTimeMillis();

    // getFolder returns the cursor already on its first row, and this row may be one marked
    // deleted.
    Cursor curFolderData = SafeboxFolder.getFolder(folderRId);
    String curParentRid = curFolderData.getString(curFolderData.getColumnIndex("parent_rid"));
    int curSequence = curFolderData.getInt(curFolderData.getColumnIndex("sequence"));
    String curIconRid = curFolderData.getString(curFolderData.getColumnIndex("icon_rid"));
    String curTemplateRid = curFolderData.getString(curFolderData.getColumnIndex("template_rid"));
    int curSortOrder = curFolderData.getInt(curFolderData.getColumnIndex("sort_order"));
    String curTitle = SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("title")));
    String curDescription = SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("description")));
    String curParams = SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("parameters")));
    // Stored null parameters compare as an empty object, the same value that addFolder and
    // getParameters use for null.
    if (curParams == null) curParams = "{}";

    // New values are compared with the stored ones. For example, a changed title alone makes the
    // update rewrite every column, with all three text fields encrypted again.
    if (curSortOrder != sortOrder || curSequence != sequence ||
            !curParentRid.equals(parentRId) || !curIconRid.equals(iconRid) ||
            !curTemplateRid.equals(templateRid) || !curTitle.equals(title) ||
            !curDescription.equals(description) || !curParams.equals(params)
            ) {

      AppLog.logInfo(LOG_PREFIX + ".updateFolder() folderRId=" + folderRId, Log.INFO);
      ContentValues folderData = new ContentValues();
      folderData.put("parent_rid", parentRId);
      folderData.put("sequence", sequence);
      folderData.put("icon_rid", iconRid);
      folderData.put("template_rid", templateRid);
      folderData.put("sort_order", sortOrder);
      folderData.put("title", SafeboxDatabase.getCipher().encryptString(title));
      folderData.put("description", SafeboxDatabase.getCipher().encryptString(description));
      folderData.put("parameters", SafeboxDatabase.getCipher().encryptString(params == null ? "{}" : params));
      folderData.put("modified", now);

      SafeboxDatabase.getDatabase().update("safebox_folders", folderData, "rid=?", new String[]{folderRId});
    }
  }

  /**
   * Writes the given title and description bytes without encrypting them, together with the
   * timestamps and deleted flag the caller passes; the parameters column is not set.
   */
  public static void insertFolderRaw(String rid, String parentRId, int sequence, String iconRid,
                                     String templateRid, int sortOrder, byte[] titleRaw, byte[] descriptionRaw,
                                     long created, long modified, int isDeleted) {
    AppLog.logInfo(LOG_PREFIX + ".addFolder(): rid=" + rid);

    ContentValues cardData = new ContentValues();
    cardData.put("rid", rid);
    cardData.put("parent_rid", parentRId);
    cardData.put("sequence", sequence);
    cardData.put("icon_rid", iconRid);
    cardData.put("template_rid", templateRid);
    cardData.put("sort_order", sortOrder);
    cardData.put("title", titleRaw);
    cardData.put("description", descriptionRaw);

    cardData.put("created", created);
    cardData.put("modified", modified);
    cardData.put("isdeleted", isDeleted);

    SafeboxDatabase.getDatabase().insert("safebox_folders", "icon_rid", cardData);
  }

  /**
   * Soft delete: unless forceToDelete is set, trash is enabled and the folder is not already
   * under trash, the folder is just moved to trash. Otherwise the whole subtree is marked deleted.
   */
  public static void deleteFolder(String folderRId, boolean forceToDelete) {
    Long now = System.currentTimeMillis();

    // isInTrash climbs to the topmost ancestor, so a folder at any depth below trash takes the
    // else branch even without forceToDelete.
    if (!forceToDelete && AppSettings.isTrashEnabled() && !isInTrash(folderRId)) {
      AppLog.logInfo(LOG_PREFIX + ".deleteFolder() folderRId=" + folderRId + " move to trash");

      // Only the folder row moves; its contents stay attached to it and so end up under trash as
      // well.
      moveFolderToFolder(folderRId, TRASH_RID);
    } else {
      AppLog.logInfo(LOG_PREFIX + ".deleteFolder() folderRId=" + folderRId);

      ContentValues values = new ContentValues();

      // Children are handled before the folder itself is marked. Every nested call takes the same
      // forceToDelete flag, so a child of a trashed folder is also deleted outright.
      Cursor foldersManaged = getChildFolderIds(folderRId);
      // The cursor arrives already on its first row, so each pass reads first and then advances.
      for (int i = 0; i < foldersManaged.getCount(); i++) {
        String rid = foldersManaged.getString(foldersManaged.getColumnIndex("rid"));
        deleteFolder(rid, forceToDelete);
        foldersManaged.moveToNext();
      }
      foldersManaged.close();

      // Cards, files and shortcuts held directly in this folder are deleted next. Cards and files
      // receive forceToDelete; shortcuts are deleted without it.
      Cursor cardsManaged = SafeboxCard.getActiveCardRidsFromFolder(folderRId);

      for (int i = 0; i < cardsManaged.getCount(); i++) {
        String rid = cardsManaged.getString(cardsManaged.getColumnIndex("rid"));
        SafeboxCard.deleteCard(rid, forceToDelete);
        cardsManaged.moveToNext();
      }
      cardsManaged.close();

      Cursor filesManaged = SafeboxFile.getActiveFileIdsInFolder(folderRId);

      for (int i = 0; i < filesManaged.getCount(); i++) {
        String rid = filesManaged.getString(filesManaged.getColumnIndex("rid"));
        SafeboxFile.deleteFile(rid, forceToDelete);
        filesManaged.moveToNext();
      }
      filesManaged.close();

      Cursor shortcutsManaged = SafeboxShortcut.queryActiveRidsInFolder(folderRId);
      for (int i = 0; i < shortcutsManaged.getCount(); i++) {
        String rid = shortcutsManaged.getString(shortcutsManaged.getColumnIndex("rid"));
        SafeboxShortcut.deleteShortcut(rid);
        shortcutsManaged.moveToNext();
      }
      shortcutsManaged.close();

      // After the shortcuts stored inside this folder, this call handles shortcuts elsewhere whose
      // target is this folder's rid.
      SafeboxShortcut.deleteAllShortcutsToRId(folderRId);

      values.clear();
      // The row is kept as a marker: title and description are cleared and isdeleted is set. Every
      // isdeleted=0 query in this class stops returning the row, but folderExists still finds it.
      values.putNull("title");
      values.putNull("description");
      values.put("modified", now);
      values.put("isdeleted", 1);

      SafeboxDatabase.getDatabase().update("safebox_folders", values, "rid=?", new String[]{folderRId});
    }
  }

  /**
   * Builds a display path by recursing on parent rids. Trash gives "/ " plus the localized trash
   * label, and root gives "/". A card rid gives its folder's path followed by the card title in
   * brackets. A folder adds " / Title" to its parent's path, so B inside A inside root gives "/ A
   * / B".
   */
  public static String getFolderName(Context context, String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getFolderName(): folderRId=" + folderRId);
    if (folderRId.equals(TRASH_RID))
      return "/ " + context.getString(R.string.trash);
    else if (SafeboxCard.cardExists(folderRId)) {
      SafeboxCard card = SafeboxCard.loadCard(folderRId);
      if (card != null)
        return getFolderName(context, card.getFolderRid()) + " [ " + card.getTitle() + " ]";
    }

    if (folderRId.equals(ROOT_RID))
      return "/";

    SafeboxFolder folder = findFolder(folderRId);
    return folder.getParentRid().equals(ROOT_RID) ? "/ " +
            folder.getTitle() : (getFolderName(
            context, folder.getParentRid()) + " / " +
            folder.getTitle());
  }

  /**
   * Passes the object's own rid, so the folder has to carry one, for example an object loaded by
   * findFolder.
   */
  public static void updateFolder(SafeboxFolder folder) {
    updateFolder(folder.getRid(), folder.getParentRid(), folder.getSequence(),
            folder.getIconRid(), folder.getTemplateRid(), folder.getSortOrder(),
            folder.getTitle(), folder.getDescription(), folder.getParameters());
  }

  /**
   * Root and trash store their sort order through SafeboxDatabase instead of a table row, and
   * findFolder reads it back from there.
   */
  public static void updateSortOrder(String folderRId, int sortOrder) {
    AppLog.logInfo(LOG_PREFIX + ".updateSortOrder(): folderRId=" + folderRId + ", sortOrder=" + sortOrder);

    Long now = System.currentTimeMillis();

    if (folderRId == ROOT_RID)
      SafeboxDatabase.setRootSortOrder(sortOrder);
    else if (folderRId == TRASH_RID)
      SafeboxDatabase.setTrashSortOrder(sortOrder);
    else {
      ContentValues values = new ContentValues();
      values.put("sort_order", sortOrder);
      values.put("modified", now);

      SafeboxDatabase.getDatabase().update("safebox_folders", values, "rid=?", new String[]{folderRId});
    }
  }

  /**
   * The trash object that findFolder builds returns true and the root object returns false. Other
   * folders are excluded only when individual settings are on and their excludeFromSearch flag is
   * true.
   */
  public static boolean isExcludedFromSearch(SafeboxFolder folder) {
    if (folder.getRid() == TRASH_RID)
      return true;
    else if (folder.getRid() == ROOT_RID)
      return false;
    else
      return folder.isIndividualSettings() && folder.getBoolean(KEY_EXCLUDE_FROM_SEARCH, false);
  }

  /**
   * Returns an open cursor over every column of the row with this rid, whether deleted or not,
   * positioned on the first row; the caller must close it.
   */
  public static Cursor getFolder(String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getFolder(): folderRId=" + folderRId, Log.INFO);

    SQLiteQueryBuilder folderQueryBuilder = new SQLiteQueryBuilder();
    folderQueryBuilder.setTables("safebox_folders");

    Cursor folderCursor = folderQueryBuilder.query(SafeboxDatabase.getDatabase(),
            null, "rid=?",
            new String[]{folderRId}, null, null, null);

    folderCursor.moveToFirst();
    return folderCursor;
  }

  /**
   * Root and trash are built in memory: root has a null parent, trash has root as its parent, and
   * both take their sort order from SafeboxDatabase. Any other rid is read only if its row is not
   * marked deleted, and it is decrypted into a new object. No live row gives an empty folder with
   * null rid and parent. Any exception during the query or decryption is logged and gives null.
   */
  public static SafeboxFolder findFolder(String folderRid) {
    SafeboxFolder folder;
    if (folderRid != null && folderRid.equals(ROOT_RID)) {
      folder = new SafeboxFolder(null);
      folder.setRid(ROOT_RID);
      folder.setSortOrder(SafeboxDatabase.getRootSortOrder());
    } else if (folderRid != null && folderRid.equals(TRASH_RID)) {
      folder = new SafeboxFolder(null);
      folder.setRid(TRASH_RID);
      folder.setParentRid(ROOT_RID);
      folder.setSortOrder(SafeboxDatabase.getTrashSortOrder());
    } else {
      Cursor curFolderData = null;

      try {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("safebox_folders");

        curFolderData = queryBuilder.query(SafeboxDatabase.getDatabase(), null, "rid=? and isdeleted=0",
                new String[]{folderRid}, null, null, null);

        if (curFolderData != null && curFolderData.moveToFirst()) {
          folder = new SafeboxFolder(curFolderData.getString(curFolderData.getColumnIndex("rid")),
                  curFolderData.getString(curFolderData.getColumnIndex("parent_rid")),
                  curFolderData.getInt(curFolderData.getColumnIndex("sequence")),
                  curFolderData.getString(curFolderData.getColumnIndex("icon_rid")),
                  curFolderData.getString(curFolderData.getColumnIndex("template_rid")),
                  curFolderData.getInt(curFolderData.getColumnIndex("sort_order")),
                  SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("title"))),
                  SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("description"))),
                  SafeboxDatabase.getCipher().decryptString(curFolderData.getBlob(curFolderData.getColumnIndex("parameters")))
          );
        } else {
          folder = new SafeboxFolder(null);
        }
      } catch (Exception ex) {
        AppLog.logThrowable(ex);
        return null;
      } finally {
        if (curFolderData != null)
          curFolderData.close();
      }
    }
    return folder;
  }

  /**
   * Open cursor over all columns of live child folders, with no ORDER BY, positioned on the first
   * row; the caller closes it.
   */
  public static Cursor getChildFolders(String parentRid) {
    AppLog.logInfo(LOG_PREFIX + ".getChildFolders(): parentRId=" + parentRid, Log.INFO);

    SQLiteQueryBuilder folderQueryBuilder = new SQLiteQueryBuilder();
    folderQueryBuilder.setTables("safebox_folders");

    Cursor folderCursor = folderQueryBuilder.query(SafeboxDatabase.getDatabase(), null,
            "isdeleted=0 and parent_rid=?",
            new String[]{parentRid}, null, null, null);

    folderCursor.moveToFirst();
    return folderCursor;
  }

  /**
   * Same filter as getChildFolders but returns only the rid column; deleteFolder walks this
   * cursor.
   */
  public static Cursor getChildFolderIds(String parentRid) {
    AppLog.logInfo(LOG_PREFIX + ".getChildFolderIds(): parentRId=" + parentRid, Log.INFO);

    SQLiteQueryBuilder folderQueryBuilder = new SQLiteQueryBuilder();
    folderQueryBuilder.setTables("safebox_folders");

    Cursor folderCursor = folderQueryBuilder.query(SafeboxDatabase.getDatabase(), new String[]{"rid"},
            "isdeleted=0 and parent_rid=?",
            new String[]{parentRid}, null, null, null);

    folderCursor.moveToFirst();
    return folderCursor;
  }

  public static void deleteFolderById(String folderRId) {
    deleteFolder(folderRId, false);
  }

  /**
   * Sum of four separate counts of live children. For example, 2 folders, 3 cards, 0 files and 1
   * shortcut give 6.
   */
  public static int getTotalItemCount(String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getTotalCountOfFoldersAndSCardsAndFilesAndhortcutsInFolder(): folderRId=" + folderRId);

    return getChildFolderCount(folderRId) + getChildCardCount(folderRId) + getChildFileCount(folderRId) + getChildShortcutCount(folderRId);
  }

  /**
   * Counts live folders whose parent is this rid. Returns 0 when the database is not open or the
   * query yields no row.
   */
  public static int getChildFolderCount(String folder_rid) {
    Cursor childCursor = null;
    try {
      if (SafeboxDatabase.getDatabase() == null)
        return 0;

      childCursor = SafeboxDatabase.getDatabase().rawQuery(
              "select count(*) from safebox_folders where isdeleted=0 and parent_rid=?",
              new String[]{folder_rid});

      if (childCursor != null && childCursor.moveToFirst())
        return childCursor.getInt(0);
    } finally {
      if (childCursor != null)
        childCursor.close();
    }

    return 0;
  }

  /**
   * Same pattern against safebox_cards, matching on folder_rid.
   */
  public static int getChildCardCount(String folder_rid) {
    Cursor cursor = null;
    try {
      if (SafeboxDatabase.getDatabase() == null)
        return 0;

      cursor = SafeboxDatabase.getDatabase().rawQuery(
              "select count(*) from safebox_cards where isdeleted=0 and folder_rid=?",
              new String[]{folder_rid});

      if (cursor != null && cursor.moveToFirst())
        return cursor.getInt(0);
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return 0;
  }

  /**
   * Same pattern against safebox_files.
   */
  public static int getChildFileCount(String folder_rid) {
    Cursor cursor = null;
    try {
      if (SafeboxDatabase.getDatabase() == null)
        return 0;

      cursor = SafeboxDatabase.getDatabase().rawQuery(
              "select count(*) from safebox_files where isdeleted=0 and folder_rid=?",
              new String[]{folder_rid});

      if (cursor != null && cursor.moveToFirst())
        return cursor.getInt(0);
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return 0;
  }

  /**
   * Same pattern against safebox_shortcuts.
   */
  public static int getChildShortcutCount(String folder_rid) {
    Cursor cursor = null;
    try {
      if (SafeboxDatabase.getDatabase() == null)
        return 0;

      cursor = SafeboxDatabase.getDatabase().rawQuery(
              "select count(*) from safebox_shortcuts where isdeleted=0 and folder_rid=?",
              new String[]{folder_rid});

      if (cursor != null && cursor.moveToFirst())
        return cursor.getInt(0);
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return 0;
  }

  /**
   * True when at least one live child of any of the four kinds has a sequence above 0. A folder
   * whose children all have sequence 0 returns false, as does a closed database.
   */
  public static boolean hasManualSorting(String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getIsFolderHasManualSorting(): folderRId=" + folderRId);

    Cursor cur = null;
    try {
      if (SafeboxDatabase.getDatabase() == null)
        return false;

      // the same folder rid is bound to each of the four sub-queries
      cur = SafeboxDatabase.getDatabase().rawQuery(
              "SELECT " +
                      "(SELECT count(*) FROM safebox_folders where isdeleted=0 and parent_rid=? and sequence>0) " +
                      "+ (SELECT count(*) FROM safebox_cards where isdeleted=0 and folder_rid=? and sequence>0) " +
                      "+ (SELECT count(*) FROM safebox_shortcuts where isdeleted=0 and folder_rid=? and sequence>0) " +
                      "+ (SELECT count(*) FROM safebox_files where isdeleted=0 and folder_rid=? and sequence>0) " +
                      "cnt",
              new String[]{folderRId, folderRId, folderRId, folderRId});

      if (cur != null && cur.moveToFirst())
        return cur.getInt(0) > 0;
    } finally {
      if (cur != null)
        cur.close();
    }

    return false;
  }

  /**
   * Unlike findFolder, this matches any row with this rid, including rows marked deleted. Passing
   * the ROOT_RID constant returns true without a query.
   */
  public static boolean folderExists(String rid) {
    if (rid == ROOT_RID) // root
      return true;

    if (SafeboxDatabase.getDatabase() == null)
      return false;

    Cursor cur = null;
    try {
      cur = SafeboxDatabase.getDatabase().rawQuery("select _id from safebox_folders where rid=?", new String[]{rid});
      if (cur != null && cur.moveToFirst())
        return true;
    } finally {
      if (cur != null)
        cur.close();
    }
    return false;
  }

  /**
   * Climbs from a file, card, folder or shortcut to the folder that holds it. It recurses until
   * the rid matches none of these kinds and returns that last rid. A null rid returns null. So
   * does reaching a folder whose findFolder result has a null parent, such as root or a deleted
   * row. For example, a card in folder F whose parent is TRASH_RID returns TRASH_RID, provided the
   * trash rid matches none of the four checks.
   */
  public static String getSuperRootRid(String rid) {
    AppLog.logInfo(LOG_PREFIX + ".getSuperRootRid(): rid=" + rid);

    if (rid == null)
      rid = null;
    else if (SafeboxFile.fileExists(rid)) { // file
      SafeboxFile file = SafeboxFile.getFile(rid);
      if (file != null)
        rid = getSuperRootRid(file.getFolderRId());
    } else if (SafeboxCard.cardExists(rid)) { // card
      SafeboxCard card = SafeboxCard.loadCard(rid);
      if (card != null)
        rid = getSuperRootRid(card.getFolderRid());
    } else if (folderExists(rid)) { // folder
      SafeboxFolder folder = SafeboxFolder.findFolder(rid);
      if (folder != null) {
        rid = getSuperRootRid(folder.getParentRid());
      }
    } else if (SafeboxShortcut.isShortcut(rid)) { // shortcut
      SafeboxShortcut shortcut = SafeboxShortcut.getShortcutObject(rid);
      if (shortcut != null) {
        rid = getSuperRootRid(shortcut.getFolderRid());
      }
    }

    return rid;
  }

  /**
   * True only when the topmost rid from getSuperRootRid is TRASH_RID, so the depth of nesting does
   * not matter.
   */
  public static boolean isInTrash(String folderRId) {
    AppLog.logInfo(LOG_PREFIX + ".getIsInTrash(): rid=" + folderRId);

    String rid = getSuperRootRid(folderRId);
    return rid != null && rid.equals(TRASH_RID);
  }

  /**
   * Walks up parent rids until a folder is excluded or its parent is null. For example, folder A
   * inside B inside root, with B excluded, returns true on the second call.
   */
  public static boolean isExcludedFromSearchInherited(String folderRid) {
    SafeboxFolder folder = SafeboxFolder.findFolder(folderRid);
    if (isExcludedFromSearch(folder))
      return true;
    else if (folder.getParentRid() != null)
      return isExcludedFromSearchInherited(folder.getParentRid());
    return false;
  }

  public String getRid() {
    return rid;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public void setRid(String rid) {
    this.rid = rid;
  }

  /**
   * Stored in parameters; while this is false, the is... getters ignore the other per-folder
   * flags.
   */
  public void setIndividualSettings(boolean individualSettings) {
    putBoolean(KEY_INDIVIDUAL_SETTINGS, individualSettings);
  }

  public String getParentRid() {
    return parentRid;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setParentRid(String parentRid) {
    this.parentRid = parentRid;
  }

  public void setCompactFolderList(boolean compactFolderList) {
    this.putBoolean(KEY_COMPACT_FOLDER_LIST, compactFolderList);
  }

  /**
   * Parses parameters on every call. A missing key or empty text yields defaultValue, and so does
   * text that fails to parse, after being logged.
   */
  public boolean getBoolean(String key, boolean defaultValue) {
    boolean result = defaultValue;
    if (parameters != null && !TextUtils.isEmpty(parameters))
      try {
        JSONObject tmp = new JSONObject(parameters);
        result = tmp.optBoolean(key, defaultValue);
      } catch (Exception ignore) {
        AppLog.logThrowable(ignore);
      }
    return result;
  }

  public int getSequence() {
    return sequence;
  }

  public void setIconRid(String iconRid) {
    this.iconRid = iconRid;
  }

  /**
   * Rewrites parameters only when the key is absent or holds a different value. Setting an
   * unchanged flag therefore keeps the exact text, and updateFolder sees no difference. Text that
   * fails to parse is logged and left unchanged.
   */
  public void putBoolean(String key, boolean value) {
    if (parameters == null || TextUtils.isEmpty(parameters))
      parameters = "{}";

    try {
      JSONObject tmp = new JSONObject(parameters);
      if(tmp.opt(key) == null || !tmp.opt(key).equals(value)) {
        tmp.put(key, value);
        parameters = tmp.toString();
      }
    } catch (Exception ignore) {
      AppLog.logThrowable(ignore);
    }
  }

  public void setFoldersFirst(boolean foldersFirst) {
    this.putBoolean(KEY_FOLDERS_FIRST, foldersFirst);
  }

  public String getIconRid() {
    return iconRid;
  }

  public void setTemplateRid(String templateRid) {
    this.templateRid = templateRid;
  }

  public void setFolderItemTimeShow(boolean folderItemTimeShow) {
    this.putBoolean(KEY_FOLDER_ITEM_TIME_SHOW, folderItemTimeShow);
  }

  public String getTemplateRid() {
    return templateRid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setShowCountInParent(boolean showCountInParent) {
    this.putBoolean(KEY_SHOW_COUNT_IN_PARENT, showCountInParent);
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setHideListDivider(boolean hideListDivider) {
    this.putBoolean(KEY_HIDE_LIST_DIVIDER, hideListDivider);
  }

  public String getTitle() {
    return title;
  }

  public void setParameters(String params) {
    parameters = params;
  }

  public void setExcludeFromSearch(boolean excludeFromSearch) {
    this.putBoolean(KEY_EXCLUDE_FROM_SEARCH, excludeFromSearch);
  }

  public String getDescription() {
    return description;
  }

  public String getParameters() {
    // Never returns null: a null value is returned as an empty JSON object.
    return parameters == null ? "{}" : parameters;
  }

  public boolean isIndividualSettings() {
    // The root and trash objects never use individual settings.
    return getRid() == ROOT_RID || getRid() == TRASH_RID ? false : this.getBoolean(KEY_INDIVIDUAL_SETTINGS, false);
  }

  /**
   * Returns the app-wide setting for root, trash and folders without individual settings. It also
   * returns it when the key is missing from parameters. The other is... getters below follow the
   * same rule.
   */
  public boolean isCompactFolderList() {
    if (getRid() == ROOT_RID || getRid() == TRASH_RID || !isIndividualSettings())
      return AppSettings.isCompactFolderList();
    return this.getBoolean(KEY_COMPACT_FOLDER_LIST, AppSettings.isCompactFolderList());
  }

  public boolean isFoldersFirst() {
    if (getRid() == ROOT_RID || getRid() == TRASH_RID || !isIndividualSettings())
      return AppSettings.isFoldersFirst();
    return this.getBoolean(KEY_FOLDERS_FIRST, AppSettings.isFoldersFirst());
  }

  /**
   * The app-wide value is a number, and any value above 0 counts as shown.
   */
  public boolean isFolderItemTimeShow() {
    if (getRid() == ROOT_RID || getRid() == TRASH_RID || !isIndividualSettings())
      return AppSettings.getFolderItemTimeShow() > 0;
    return this.getBoolean(KEY_FOLDER_ITEM_TIME_SHOW, AppSettings.getFolderItemTimeShow() > 0);
  }

  public boolean isShowCountInParent() {
    if (getRid() == ROOT_RID || getRid() == TRASH_RID || !isIndividualSettings())
      return AppSettings.isShowCountInParent();
    return this.getBoolean(KEY_SHOW_COUNT_IN_PARENT, AppSettings.isShowCountInParent());
  }

  public boolean isHideListDivider() {
    if (getRid() == ROOT_RID || getRid() == TRASH_RID || !isIndividualSettings())
      return AppSettings.isHideListDivider();
    return this.getBoolean(KEY_HIDE_LIST_DIVIDER, AppSettings.isHideListDivider());
  }

  /**
   * Looks only at this folder; parent folders are checked by isExcludedFromSearchInherited.
   */
  public boolean isExcludedFromSearch() {
    return isExcludedFromSearch(this);
  }
}
