/*
 * Reads and writes card rows in safebox_cards, together with the card's rows in safebox_values and
 * safebox_items, through SafeboxDatabase; instances also serve as in-memory card records built by
 * loadCard. Title and description are encrypted with the database cipher on write and decrypted on
 * read. Query methods return cursors already moved to their first row, and the caller must close
 * them. A card either shares the items of a linked template, or has template_rid equal to
 * ROOT_FOLDER_RID and owns items whose template_rid is its own rid; copying, unlinking, deleting
 * and text export branch on this. Most writes stamp modified with the current time.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import android.util.Log;
import com.calbetro.safeboxpro.R;

import java.util.Date;
import java.util.UUID;

public class SafeboxCard {

    private static final String CLASS_TAG = "SafeboxCard";

    /**
     * When a card's template_rid holds this value, the card owns its items, so copyCardToFolder
     * and generateCardAsText look items up by the card's own rid instead of by a template rid.
     */
    public static final String ROOT_FOLDER_RID = "44444444-4444-4444-4444-444444444444";
    /**
     * Projection for the three-table join used by getCard, getCardsFromFolder, getCardsWithDetails
     * and getCardsRecentOrFrequently, where each query groups by card.rid to give one row per
     * card. The joins to values and items multiply rows, so modified is aggregated as the latest
     * timestamp among the card and its joined rows; for example, card 100, values 150 and 120,
     * item 90 gives 150. The size expression adds the lengths of the card's columns to correlated
     * subquery sums over its values and owned items, so the join fan-out does not inflate it.
     */
    private static String[] CARD_COLUMNS = new String[] {
            "card.rid rid",
            "card.folder_rid",
            "card.sequence",
            "card.template_rid",
            "card.sort_order",
            "card.icon_rid",
            "card.title",
            "card.description",
            "card.isfavourite",
            "card.created",
            "card.accessed",
            "card.access_counter",
            "card.access_counter",
            "MAX( MAX( card.modified, IFNULL(value.modified,0), IFNULL(item.modified,0) ) ) modified",
            "card.isdeleted isdeleted",
            // count size of all values
            "LENGTH(card.rid) + LENGTH(card.folder_rid) + LENGTH(card.sequence) + LENGTH(card.icon_rid) + LENGTH(card.template_rid) + LENGTH(card.sort_order) +" +
                    " LENGTH(card.title) + LENGTH(card.description) + LENGTH(card.isfavourite) + LENGTH(card.created) + LENGTH(card.accessed) + LENGTH(card.access_counter) +" +
                    " LENGTH(card.modified) + LENGTH(card.isdeleted) +" +
                    " IFNULL( (select SUM(LENGTH(rid)+LENGTH(card_rid)+LENGTH(item_rid)+LENGTH(value)+LENGTH(modified)+LENGTH(isdeleted)) size from safebox_values where card_rid=card.rid), 0) +" +
                    " IFNULL( (select SUM(LENGTH(rid)+LENGTH(template_rid)+LENGTH(sequence)+LENGTH(title)+LENGTH(type)+LENGTH(visibility)+LENGTH(created)+LENGTH(modified)+LENGTH(isdeleted)) size from safebox_items where template_rid=card.rid), 0) " +
                    "size",
    };

    private String cardRid = null;
    /**
     * Default parent folder for an object built without one; getFullPath renders a card in this
     * folder as "/ " plus the title.
     */
    private String folderRid = "00000000-0000-0000-0000-000000000000";
    private int sequence = 0;
    private String templateRid = null;
    private int sortOrder = 0;
    private String iconRid = null;
    private String title = "";
    private String description = "";
    private boolean favourite = false;
    private int accessCounter = 0;
    /**
     * Filled by loadCard as the database size column plus getFilesSize, so it counts the card's
     * attached files too.
     */
    private long size = 0;
    private long created;
    private long modified;

    /**
     * Builds an unsaved card with no rid; insertCard later returns the rid generated for it.
     */
    public SafeboxCard(String templateRid, String folderRid) {
        this.templateRid = templateRid;
        this.folderRid = folderRid;
    }

    /**
     * Used by loadCard to hold one row's decrypted values.
     */
    public SafeboxCard(String cardRid, String templateRid, String folderRid, int sequence, int sortOrder,
                       String iconRid, String title, String description, boolean favourite,
                       long created, long modified, long size, int accessCounter) {
        this.cardRid = cardRid;
        this.templateRid = templateRid;
        this.folderRid = folderRid;
        this.sequence = sequence;
        this.sortOrder = sortOrder;
        this.iconRid = iconRid;
        this.title = title;
        this.description = description;
        this.favourite = favourite;
        this.created = created;
        this.modified = modified;
        this.size = size;
        this.accessCounter = accessCounter;
    }

    /**
     * Returns every column of the card rows linked to the template; deleted rows are filtered out
     * unless isIncludeDeleted is true.
     */
    public static Cursor getCardsFromTemplate(String templateRId, boolean isIncludeDeleted) {
        AppLog.logInfo(CLASS_TAG + ".getCardsFromTemplate(): templateRId=" + templateRId);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards");
        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                null,
                (!isIncludeDeleted ? "isdeleted=0 and " : "") +
                        "template_rid=?",
                new String[] { templateRId },
                null,
                null,
                null);
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Builds a display path from the folder name and the card title. For example, a card titled
     * "Bank" whose folder_rid is the all-zero value gives "/ Bank"; otherwise the result is the
     * folder name followed by " / Bank".
     */
    public static String getFullPath(Context context, String cardRId) {
        AppLog.logInfo(CLASS_TAG + ".getFullPath(): cardRId=" + cardRId);

        SafeboxCard safeboxCard = loadCard(cardRId);

        if (safeboxCard.getFolderRid().equals("00000000-0000-0000-0000-000000000000"))
            return "/ " + safeboxCard.getTitle();
        else
            return SafeboxFolder.getFolderName(context, safeboxCard.getFolderRid()) + " / " + safeboxCard.getTitle();
    }

    /**
     * Copies the object's fields into createCard. The object's own rid and timestamps are ignored,
     * and the rid generated for the new row is returned.
     */
    public static String insertCard(SafeboxCard safeboxCard) {
        return createCard(safeboxCard.getFolderRid(),
                safeboxCard.getSequence(),
                safeboxCard.getSortOrder(),
                safeboxCard.getTemplateRid(),
                safeboxCard.getIconRid(),
                safeboxCard.getTitle(),
                safeboxCard.getDescription(),
                safeboxCard.isFavourite());
    }

    /**
     * Creates the row under a new random UUID, sets created and modified to the same instant, and
     * encrypts title and description before storing them.
     */
    public static String createCard(String folderRid, int sequence, int sortOrder, String templateRid, String iconRid, String title, String description, boolean isFavourite) {
        Long now = System.currentTimeMillis();

        String rId = UUID.randomUUID().toString();

        ContentValues values = new ContentValues();
        values.put("rid", rId);
        values.put("folder_rid", folderRid);
        values.put("sequence", sequence);
        values.put("sort_order", sortOrder);
        values.put("template_rid", templateRid);
        values.put("icon_rid", iconRid);

        values.put("title", SafeboxDatabase.getCipher().encryptString(title));
        values.put("description", SafeboxDatabase.getCipher().encryptString(description));

        values.put("isfavourite", isFavourite ? 1 : 0);
        values.put("created", now);
        values.put("modified", now);

        // The second argument is the column the insert can set to NULL when values would otherwise
        // be empty; here values always holds several columns.
        SafeboxDatabase.getDatabase().insert("safebox_cards", "template_rid", values);

        return rId;
    }

    /**
     * Only the sequence and modified columns change; the other columns of the row stay as they
     * are.
     */
    public static void updateSequence(String cardRid, int sequence) {
        AppLog.logInfo(CLASS_TAG + ".updateSequence(): cardRId=" + cardRid + ", sequence=" + sequence);

        Long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        values.put("modified", now);

        SafeboxDatabase.getDatabase().update("safebox_cards",
                values,
                "rid=?",
                new String[]{cardRid});
    }

    /**
     * Records the last access time and counter, which getCardsRecentOrFrequently sorts on;
     * modified is left alone, so viewing a card does not count as editing it.
     */
    public static void updateAccess(String cardRid, long timestamp, int counter) {
        ContentValues values = new ContentValues();
        values.put("accessed", timestamp);
        values.put("access_counter", counter);
        SafeboxDatabase.getDatabase().update("safebox_cards", values, "rid=?", new String[]{ cardRid });
    }

    /**
     * Moving also resets the sequence to 0. deleteCard uses this method to send a card to the
     * all-f folder.
     */
    public static void moveCardToFolder(String cardRid, String folderRid) {
        Long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("folder_rid", folderRid);
        values.put("sequence", 0);
        values.put("modified", now);

        SafeboxDatabase.getDatabase().update("safebox_cards",
                values,
                "rid=?",
                new String[]{cardRid});
    }


    /**
     * Saves only when a field differs from the stored row, so a save with no changes leaves
     * modified as it was.
     */
    public static void updateCard(String cardRid, String folderRid, int sequence, int sortOrder, String iconRid, String title, String description, boolean isFavourite) {
        Long now = System.currentTimeMillis();

        // check if something changed
        Cursor cursor = getCard(cardRid);
        String _folderRid = cursor.getString(cursor.getColumnIndex("folder_rid"));
        int _sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int _sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
        String _iconRid = cursor.getString(cursor.getColumnIndex("icon_rid"));
        String _title = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title")));
        String _description = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description")));
        boolean _isFavourite = cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1;
        cursor.close();

        if (!_folderRid.equals(folderRid)
                || _sortOrder != sortOrder
                || _sequence != sequence
                || !_iconRid.equals(iconRid)
                || !_title.equals(title)
                || !_description.equals(description)
                || _isFavourite != isFavourite
        ) {

            AppLog.logInfo(CLASS_TAG + ".updateCard() cardRId=" + cardRid, Log.INFO);

            ContentValues values = new ContentValues();
            values.put("folder_rid", folderRid);
            values.put("sequence", sequence);
            values.put("sort_order", sortOrder);
            values.put("icon_rid", iconRid);
            values.put("title", SafeboxDatabase.getCipher().encryptString(title));
            values.put("description", SafeboxDatabase.getCipher().encryptString(description));
            values.put("isfavourite", isFavourite);
            values.put("modified", now);

            SafeboxDatabase.getDatabase().update("safebox_cards",
                    values,
                    "rid=?",
                    new String[]{cardRid});
        }
    }


    /**
     * Inserts a row exactly as supplied, including its rid, timestamps, deleted flag and title and
     * description blobs that are already encrypted, so nothing is encrypted again or restamped
     * here.
     */
    public static void restoreCard(String rId, String folderRId, int sequence, int sortOrder, String templateRId, String iconRId, byte[] title, byte[] description, boolean isFavourite, long created, long accessed, int counter, long modified, int isDeleted) {
        ContentValues values = new ContentValues();
        values.put("rid", rId);
        values.put("folder_rid", folderRId);
        values.put("sequence", sequence);
        values.put("sort_order", sortOrder);
        values.put("template_rid", templateRId);
        values.put("icon_rid", iconRId);
        values.put("title", title);
        values.put("description", description);
        values.put("isfavourite", isFavourite ? 1 : 0);
        values.put("created", created);
        values.put("accessed", accessed);
        values.put("access_counter", counter);
        values.put("modified", modified);
        values.put("isdeleted", isDeleted);

        SafeboxDatabase.getDatabase().insert("safebox_cards", "template_rid", values);
    }

    /**
     * Same filter as getCardsFromTemplate, but it projects only the rid column.
     */
    public static Cursor getCardRidsFromTemplate(String templateRId, boolean isIncludeDeleted) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                new String[] { "rid" },
                (!isIncludeDeleted ? "isdeleted=0 and " : "") +
                        "template_rid=?",
                new String[] { templateRId },
                null,
                null,
                null);
        cursor.moveToFirst();

        return cursor;

    }

    /**
     * Non-deleted cards with aggregated details, one row per card; when filterFavourite is true
     * only rows with isfavourite=1 are kept.
     */
    public static Cursor getCardsWithDetails(boolean filterFavourite) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards card" +
                " left join safebox_values value on value.card_rid=card.rid" +
                " left join safebox_items item on item.template_rid=card.rid");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                CARD_COLUMNS,
                "card.isdeleted=0 "
                        + (filterFavourite ? "and card.isfavourite=1" : ""),
                null,
                "card.rid",
                null,
                null);
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Writes the object through updateCard, so its cardRid must match a stored row.
     */
    public static void saveCard(SafeboxCard card) {
        updateCard(card.getCardRid(), card.getFolderRid(), card.getSequence(), card.getSortOrder(), card.getIconRid(), card.getTitle(), card.getDescription(), card.isFavourite());
    }

    /**
     * Only sort_order and modified change.
     */
    public static void updateSortOrder(String cardRid, int sortOrder) {
        AppLog.logInfo(CLASS_TAG + ".updateSortOrder(): cardRId=" + cardRid + ", sortOrder=" + sortOrder);

        Long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("sort_order", sortOrder);
        values.put("modified", now);

        SafeboxDatabase.getDatabase().update("safebox_cards",
                values,
                "rid=?",
                new String[]{cardRid});
    }

    /**
     * Runs in a single transaction. The copy is not a favourite, starts at sequence 0 in the
     * target folder, and gets the copy2 string resource in parentheses appended to its title.
     */
    public static void copyCardToFolder(String cardRId, String folderRId) {
        Long now = System.currentTimeMillis();

        Cursor cursorItem = null;
        try {
            SafeboxDatabase.getDatabase().beginTransaction();

            SafeboxCard safeboxCard = loadCard(cardRId);
            safeboxCard.setFavourite(false);
            safeboxCard.setFolderRid(folderRId);
            safeboxCard.setSequence(0);
            // For example, the title "Bank" becomes "Bank (" plus the resource text plus ")".
            safeboxCard.setTitle(safeboxCard.getTitle().concat(" (").concat(SafeboxApplication.getAppContext().getString(R.string.copy2)).concat(")"));
            String cardRid = insertCard(safeboxCard);
            safeboxCard.setCardRid(cardRid);

            AppLog.logInfo(CLASS_TAG + ".copyCardToFolder() newCardRId=" + cardRid);

            // copy items
            cursorItem = SafeboxTemplate.getActiveItems(safeboxCard.getTemplateRid().equals(SafeboxCard.ROOT_FOLDER_RID) ? cardRId : safeboxCard.getTemplateRid());
            if (cursorItem != null) {
                // The loop reads the cursor's current row and then advances it, so it expects the
                // cursor to start on the first row.
                for (int i = 0; i < cursorItem.getCount(); ++i) {
                    String itemRid = cursorItem.getString(cursorItem.getColumnIndex("rid"));
                    String newItemRid = itemRid;

                    // Owned items are duplicated under new UUIDs with the new card as their
                    // template_rid; template items are shared, so their rid is kept.
                    if (safeboxCard.getTemplateRid().equals(SafeboxCard.ROOT_FOLDER_RID)) {
                        newItemRid = UUID.randomUUID().toString();
                        SafeboxTemplate.insertItem(newItemRid, cardRid,
                                cursorItem.getInt(cursorItem.getColumnIndex("sequence")),
                                cursorItem.getBlob(cursorItem.getColumnIndex("title")),
                                cursorItem.getInt(cursorItem.getColumnIndex("type")),
                                cursorItem.getInt(cursorItem.getColumnIndex("visibility")),
                                now,
                                now,
                                0
                        );
                    }

                    // copy value
                    byte[] value = SafeboxTemplate.getValueBlob(cardRId, itemRid);
                    if (value != null) {
                        SafeboxTemplate.addValue(safeboxCard.getCardRid(), newItemRid, value, now, 0);
                    }

                    cursorItem.moveToNext();
                }

                cursorItem.close();
            }

            // If any step throws, the exception is logged and this line is skipped, so
            // endTransaction rolls back the whole copy.
            SafeboxDatabase.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            AppLog.logThrowable(ex);
        } finally {
            if (cursorItem != null)
                cursorItem.close();

            SafeboxDatabase.getDatabase().endTransaction();
        }
    }

    /**
     * Non-deleted card rids in the folder.
     */
    public static Cursor getActiveCardRidsFromFolder(String folderRid){
        return getCardRidsFromFolder(folderRid, false);
    }

    /**
     * Rid-only query by folder_rid; deleted rows are filtered out unless includeDeleted is true.
     */
    public static Cursor getCardRidsFromFolder(String folderRId, boolean includeDeleted) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                new String[] { "rid" },
                (!includeDeleted ? "isdeleted=0 and " : "") +
                        "folder_rid=?",
                new String[] { folderRId },
                null,
                null,
                null);
        cursor.moveToFirst();

        return cursor;

    }

    /**
     * Cards accessed at least once, ordered by newest access time when isRecent is true and by
     * highest access count otherwise.
     */
    public static Cursor getCardsRecentOrFrequently(boolean isRecent) {
        AppLog.logInfo(CLASS_TAG + ".getCardsRecentOrFrequently(): isRecent=" + isRecent);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards card" +
                " left join safebox_values value on value.card_rid=card.rid" +
                " left join safebox_items item on item.template_rid=card.rid");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                CARD_COLUMNS,
                "card.isdeleted=0 and "
                        + "card.access_counter>0",
                null,
                "card.rid",
                null,
                (isRecent ? "accessed" : "access_counter") + " desc",
                AppSettings.getRecentCount() > 0 ? AppSettings.getRecentCount().toString() : null
        );
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Turns a template-linked card into one that owns its items, all in one transaction. Returns
     * true after commit, or false after logging an exception, in which case the transaction is
     * rolled back.
     */
    public static boolean unlinkFromTemplate(SafeboxCard safeboxCard) {
        AppLog.logInfo(CLASS_TAG + ".unlinkFromTemplate() cardRId="+safeboxCard.getCardRid());

        Long now = System.currentTimeMillis();

        try {
            SafeboxDatabase.getDatabase().beginTransaction();

            try {
                // update card
                ContentValues values = new ContentValues();
                // The card is marked as owning its items before the items are copied; if a later
                // step throws, the rollback undoes this update as well.
                values.put("template_rid", SafeboxCard.ROOT_FOLDER_RID);
                values.put("modified", now);
                SafeboxDatabase.getDatabase().update("safebox_cards",
                        values,
                        "rid=?",
                        new String[]{safeboxCard.getCardRid()});

                // copy template items to card internal items
                Cursor cursorItem = SafeboxTemplate.getActiveItems(safeboxCard.getTemplateRid());
                for (int i = 0; i < cursorItem.getCount(); ++i) {
                    // copy item
                    String itemRid = cursorItem.getString(cursorItem.getColumnIndex("rid"));
                    // Each template item gets a copy with a new rid owned by the card, keeping its
                    // sequence, encrypted title blob, type and visibility.
                    String newItemRid = UUID.randomUUID().toString();
                    SafeboxTemplate.insertItem(newItemRid, safeboxCard.getCardRid(),
                            cursorItem.getInt(cursorItem.getColumnIndex("sequence")),
                            cursorItem.getBlob(cursorItem.getColumnIndex("title")),
                            cursorItem.getInt(cursorItem.getColumnIndex("type")),
                            cursorItem.getInt(cursorItem.getColumnIndex("visibility")),
                            now,
                            now,
                            0
                    );

                    // move value
                    values.clear();
                    values.put("item_rid", newItemRid);
                    values.put("modified", now);

                    // Only this card's value for the old item is re-pointed to the new item; other
                    // cards using the template keep their values on the template item.
                    SafeboxDatabase.getDatabase().update("safebox_values",
                            values,
                            "card_rid=? and item_rid=?",
                            new String[]{safeboxCard.getCardRid(), cursorItem.getString(cursorItem.getColumnIndex("rid"))});

                    // move reminder
                    SafeboxReminder.updateItemRId(safeboxCard.getCardRid(), itemRid, newItemRid);

                    cursorItem.moveToNext();
                }
                SafeboxDatabase.getDatabase().setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                AppLog.logThrowable(ex);
                return false;
            }

        } finally {
            SafeboxDatabase.getDatabase().endTransaction();
        }
    }

    /**
     * Returns the flag that was passed in, not a value read back from the row.
     */
    public static boolean setFavouriteFlag(String cardRid, boolean isFavourite) {
        Long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("isfavourite", isFavourite ? 1 : 0);
        values.put("modified", now);

        SafeboxDatabase.getDatabase().update("safebox_cards",
                values,
                "rid=?",
                new String[]{cardRid});

        return isFavourite;
    }

    /**
     * Deletes for good when forced, when the trash is disabled in settings, or when the card is
     * already in trash; otherwise it only moves the card to the all-f folder.
     */
    public static void deleteCard(String cardRid, boolean forceToDelete) {
        Long now = System.currentTimeMillis();

        AppLog.logInfo(CLASS_TAG + ".deleteCard() " + forceToDelete + " " + AppSettings.isTrashEnabled() + " " + SafeboxFolder.isInTrash(cardRid));

        if (forceToDelete || !AppSettings.isTrashEnabled() || SafeboxFolder.isInTrash(cardRid)) {
            AppLog.logInfo(CLASS_TAG + ".deleteCard() cardRId=" + cardRid);

            // The row is not removed: its content columns are set to null and isdeleted is set to
            // 1, leaving the rid with a new modified time.
            ContentValues values = new ContentValues();
            values.putNull("title");
            values.putNull("description");
            values.putNull("folder_rid");
            values.putNull("icon_rid");
            values.putNull("sequence");
            values.putNull("template_rid");
            values.put("modified", now);
            values.put("isdeleted", 1);

            SafeboxDatabase.getDatabase().update("safebox_cards",
                    values,
                    "rid=?",
                    new String[]{cardRid});

            // delete values
            values.clear();
            values.putNull("card_rid");
            values.putNull("item_rid");
            values.putNull("value");
            values.put("modified", now);
            values.put("isdeleted", 1);

            SafeboxDatabase.getDatabase().update("safebox_values",
                    values,
                    "card_rid=?",
                    new String[]{cardRid});

            // delete internal items
            values.clear();
            values.putNull("title");
            values.putNull("sequence");
            values.putNull("template_rid");
            values.putNull("type");
            values.putNull("visibility");
            values.put("modified", now);
            values.put("isdeleted", 1);

            SafeboxDatabase.getDatabase().update("safebox_items",
                    values,
                    "template_rid=?",
                    new String[]{cardRid});

            Cursor cursor;

            // delete files
            cursor = SafeboxFile.getActiveChildFiles(cardRid);
            for (int i = 0; i < cursor.getCount(); ++i) {
                String fileRid = cursor.getString(cursor.getColumnIndex("rid"));
                SafeboxFile.deleteFile(fileRid, forceToDelete);
                cursor.moveToNext();
            }
            cursor.close();

            // delete shortcuts
            cursor = SafeboxShortcut.queryActiveRidsInFolder(cardRid);
            for (int i = 0; i < cursor.getCount(); ++i) {
                SafeboxShortcut.deleteShortcut(cursor.getString(cursor.getColumnIndex("rid")));
                cursor.moveToNext();
            }
            cursor.close();

            // delete shortcuts to card
            SafeboxShortcut.deleteAllShortcutsToRId(cardRid);

            // delete reminders
            SafeboxReminder.deleteReminders(cardRid);
        } else {
            AppLog.logInfo(CLASS_TAG + ".deleteCard() cardRId=" + cardRid + " move to trash");
            moveCardToFolder(cardRid, "ffffffff-ffff-ffff-ffff-ffffffffffff");
        }
    }

    /**
     * Counts non-deleted file rows whose folder_rid is the card rid; returns 0 when there is no
     * database.
     */
    public static int getFilesCount(String cardRid) {
        AppLog.logInfo(CLASS_TAG + ".getFilesCount(): cardRId=" + cardRid);

        if (SafeboxDatabase.getDatabase() == null)
            return 0;

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_files");
        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                new String[] { "rid" },
                "isdeleted=0 and folder_rid=?",
                new String[] { cardRid },
                null,
                null,
                null);

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        return 0;
    }

    /**
     * For each file row this adds the size column and the decrypted file_size text parsed as an
     * integer. For example, size 120 and file_size "2048" add 2168. Returns 0 for a null rid or
     * when there is no database.
     */
    public static long getFilesSize(String cardRid) {
        AppLog.logInfo(CLASS_TAG + ".getFilesSize(): cardRId=" + cardRid);

        if (SafeboxDatabase.getDatabase() == null || cardRid == null)
            return 0;

        long filesSize = 0;

        Cursor cursor = SafeboxFile.getFilesFromCard(cardRid);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); ++i) {
                filesSize += cursor.getLong(cursor.getColumnIndex("size"));
                filesSize += Integer.valueOf(SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_size"))));
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();

        return filesSize;
    }

    /**
     * Matches rows whatever their isdeleted value, so a deleted card still counts as existing.
     */
    public static boolean cardExists(String rId) {
        if (SafeboxDatabase.getDatabase() != null) {
            Cursor cursor = null;

            try {
                cursor = SafeboxDatabase.getDatabase().rawQuery("select _id from safebox_cards where rid=?", new String[]{rId});

                if (cursor != null && cursor.moveToFirst())
                    return true;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return false;
    }

    /**
     * Returns the aggregated row for one non-deleted card, already on its first row; the cursor is
     * empty if the card is deleted or not found.
     */
    public static Cursor getCard(String cardRid) {
        AppLog.logInfo(CLASS_TAG + ".getCard(): cardRId=" + cardRid);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards card" +
                " left join safebox_values value on value.card_rid=card.rid" +
                " left join safebox_items item on item.template_rid=card.rid");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                CARD_COLUMNS,
                "card.isdeleted=0 and "
                        + "card.rid=?",
                new String[]{ cardRid },
                "card.rid",
                null,
                null);
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Builds the in-memory card from getCard, decrypting title and description and adding attached
     * file sizes to size. If no row matches it returns a card with no rid, no template and the
     * all-zero folder; if there is no database or an exception occurs it returns null.
     */
    public static SafeboxCard loadCard(String cardRid) {
        String rId;
        String templateRId;
        String folderRId;
        int sequence;
        int sortOrder;
        String iconRId;
        String title;
        String description;
        boolean isFavourite;
        long created;
        long modified;
        long size;
        int accessCounter;

        AppLog.logInfo(CLASS_TAG + ".getCardObj(): cardRId=" + cardRid);

        if (SafeboxDatabase.getDatabase() != null) {
            Cursor cursor = null;
            try {
                // load cursor object
                cursor = getCard(cardRid);

                if (cursor != null && cursor.moveToFirst()) {
                    rId = cursor.getString(cursor.getColumnIndex("rid"));
                    templateRId = cursor.getString(cursor.getColumnIndex("template_rid"));
                    folderRId = cursor.getString(cursor.getColumnIndex("folder_rid"));
                    sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                    sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
                    iconRId = cursor.getString(cursor.getColumnIndex("icon_rid"));
                    title = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title")));
                    description = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description")));
                    isFavourite = cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1;
                    created = cursor.getLong(cursor.getColumnIndex("created"));
                    modified = cursor.getLong(cursor.getColumnIndex("modified"));
                    size = cursor.getLong(cursor.getColumnIndex("size")) + getFilesSize(cardRid);
                    accessCounter = cursor.getInt(cursor.getColumnIndex("access_counter"));

                    return new SafeboxCard(rId, templateRId, folderRId, sequence, sortOrder, iconRId, title, description, isFavourite, created, modified, size, accessCounter);
                }

                return new SafeboxCard(null, "00000000-0000-0000-0000-000000000000");

            } catch (Exception e) {
                AppLog.logThrowable(e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return null;
    }

    public String getCardRid() {
        return cardRid;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCardRid(String cardRid) {
        this.cardRid = cardRid;
    }

    public void setFavourite(boolean isFavourite) {
        this.favourite = isFavourite;
    }

    public String getTemplateRid() {
        return templateRid;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setFolderRid(String folderRid) {
        this.folderRid = folderRid;
    }

    public String getFolderRid() {
        return folderRid;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setIconRid(String iconRid) {
        this.iconRid = iconRid;
    }

    public int getSequence() {
        return sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconRid() {
        return iconRid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public long getSize() {
        return size;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public int getAccessCounter() {
        return accessCounter;
    }

    /**
     * Counts only non-deleted cards linked to the template; returns 0 when there is no database.
     */
    public static int countCardsInTemplate(String rId) {
        int count = 0;

        if (SafeboxDatabase.getDatabase() != null) {
            Cursor cursor = SafeboxDatabase.getDatabase().rawQuery("select count(*) from safebox_cards" +
                    " where isdeleted=0 and template_rid=?", new String[] { rId });

            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    public static Cursor getActiveCardsFromTemplate(String templateRId){
        return getCardsFromTemplate(templateRId, false);
    }

    /**
     * Non-deleted cards in the folder, aggregated one row per card with the same columns as
     * getCard.
     */
    public static Cursor getCardsFromFolder(String folderRId) {
        AppLog.logInfo(CLASS_TAG + ".getCardsFromFolder(): folderRId=" + folderRId);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("safebox_cards card" +
                " left join safebox_values value on value.card_rid=card.rid" +
                " left join safebox_items item on item.template_rid=card.rid");

        Cursor cursor = sqLiteQueryBuilder.query(
                SafeboxDatabase.getDatabase(),
                CARD_COLUMNS,
                "card.folder_rid=? and "
                        + "card.isdeleted=0",
                new String[]{ folderRId },
                "card.rid",
                null,
                null);
        cursor.moveToFirst();

        return cursor;
    }

    public static Cursor getAllCards() {
        return getCardsWithDetails(false);
    }

    public static Cursor getActiveCardRidsFromTemplate(String templateRId){
        return getCardRidsFromTemplate(templateRId, false);
    }

    public static Cursor getFavouriteCards() {
        return getCardsWithDetails(true);
    }

    public static Cursor getFrequentCards() {
        return getCardsRecentOrFrequently(false);
    }

    public static void deleteCardDefault(String cardRid) {
        deleteCard(cardRid, false);
    }

    public static Cursor getRecentCards() {
        return getCardsRecentOrFrequently(true);
    }

    /**
     * Builds plain text as follows: the title, the description in parentheses when it is not
     * empty, a blank line, then "[item title]" and the value for each active item whose decrypted
     * value is not empty. For example, card "Bank" with no description and item "PIN" set to
     * "1234" gives "Bank\n\n[PIN]\n1234\n".
     */
    public static String generateCardAsText(String cardRid) {
        AppLog.logInfo(CLASS_TAG + ".generateCardAsText() cardRId=" + cardRid);

        String result = "";

        SafeboxCard safeboxCard = loadCard(cardRid);

        result += safeboxCard.getTitle() + "\n";
        result += (!TextUtils.isEmpty(safeboxCard.getDescription()) ? "(" + safeboxCard.getDescription() + ")\n" : "") + "\n";

        // Owned items are read by the card rid and template items by the template rid, as in
        // copyCardToFolder.
        Cursor cursorItem = SafeboxTemplate.getActiveItems(safeboxCard.getTemplateRid().equals(SafeboxCard.ROOT_FOLDER_RID) ? safeboxCard.getCardRid() : safeboxCard.getTemplateRid());
        for (int i = 0; i < cursorItem.getCount(); ++i) {
            String itemRid = cursorItem.getString(cursorItem.getColumnIndex("rid"));
            int itemType = cursorItem.getInt(cursorItem.getColumnIndex("type"));
            String itemTitle = SafeboxDatabase.getCipher().decryptString(cursorItem.getBlob(cursorItem.getColumnIndex("title")));
            byte[] value = SafeboxTemplate.getValueBlob(cardRid, itemRid);
            String valueString = "";

            if (value != null) {
                valueString = SafeboxDatabase.getCipher().decryptString(value);
            }

            if (value != null && !TextUtils.isEmpty(valueString)) {
                // Values of types 7 and 4 are stored as millisecond timestamps in text and are
                // rendered with formatDate and formatDateTime respectively; all other types are
                // printed as stored.
                if (itemType == 7) {
                    valueString = AppSettings.formatDate(new Date(Long.valueOf(valueString)));
                } else if (itemType == 4) {
                    valueString = AppSettings.formatDateTime(new Date(Long.valueOf(valueString)));
                }

                result += "[" + itemTitle + "]\n";
                result += valueString + "\n";
            }

            cursorItem.moveToNext();
        }

        return result;
    }

}
