/*
 * Stores and reads templates, their items and per-card values in the SQLite tables
 * safebox_templates, safebox_items and safebox_values, using the database from
 * SafeboxDatabase.getDatabase(). Titles, descriptions and values are kept as blobs from
 * SafeboxDatabase.getCipher(): methods taking plain strings encrypt on write and decrypt on read,
 * while the byte[] insert methods store bytes exactly as given. Deletion is soft: rows keep their
 * rid, get isdeleted=1 and a new modified time, and their content columns are nulled. Reads filter
 * on isdeleted=0 unless told otherwise. Instances only carry rid, icon, title and description
 * between callers and insertTemplateObj/updateTemplateObj.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SafeboxTemplate
{
	@SuppressWarnings("unused")
	private static final String TAG = "SafeboxTemplate";

	/**
	 * Written into safebox_folders.template_rid by deleteTemplate, so active folders stop
	 * referring to the removed template.
	 */
	public static final String NIL_UUID = "00000000-0000-0000-0000-000000000000";

	/**
	 * Null until set; insertTemplateObj ignores it and generates a fresh rid.
	 */
	private String rid = null;
	/**
	 * Icon reference kept when the no-argument constructor is used and setIconRid is never called.
	 */
	private String iconRid = "551f4e4c-77a9-44a3-a0bd-f92366046c38";
	private String title = "";
	private String description = "";
	
	public SafeboxTemplate()
	{
		super();
	}
	
	public SafeboxTemplate(String valRid, String valIconRid, String valTitle, String valDescription) {
		super();
		
		rid = valRid;
		iconRid = valIconRid;
		title = valTitle;
		description = valDescription;
	}
	
	/**
	 * Returns a cursor already moved to its first row; on an empty result there is no current row,
	 * so callers should check getCount before reading. The caller owns the cursor and must close
	 * it.
	 */
	public static Cursor getTemplates(boolean bIncludeDeleted)
	{
		Cursor c = null;
		
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_templates");
		
		// A null selection returns every row, soft-deleted ones included.
		c = qb.query(SafeboxDatabase.getDatabase(), null, 
				bIncludeDeleted ? null : "isdeleted=0", null, null, null, null);
		c.moveToFirst();
		
		return c;
	}
	
	public static Cursor getActiveTemplates()
	{
		return getTemplates(false);
	}
	
	/**
	 * Builds a detached object with title and description decrypted. Returns null for a null rid,
	 * for no matching row, or when anything throws; the exception is logged and the cursor is
	 * closed in finally either way.
	 */
	public static SafeboxTemplate getTemplateObj(String templateRId, boolean bIncludeDeleted)
	{
		SafeboxTemplate template = null;
		
		AppLog.logInfo("SafeboxTemplate.getTemplateObj(): templateRId=" + templateRId);
		if (templateRId != null)
		{
			// Build SQL statement
			Cursor cursor = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("safebox_templates");
				// With bIncludeDeleted false the clause becomes "rid=? and isdeleted=0", so a
				// soft-deleted template yields null.
				cursor = qb.query(SafeboxDatabase.getDatabase(), null, 
					"rid=?" + (bIncludeDeleted ? "" : " and isdeleted=0"), 
					new String[] { templateRId }, null, null, null);
				if (cursor.moveToFirst())
				{
					template = new SafeboxTemplate(
							cursor.getString(cursor.getColumnIndex("rid")), 
							cursor.getString(cursor.getColumnIndex("icon_rid")), 
							SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title"))), 
							SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description"))));
				}				
			}
			catch (Exception ex)
			{
				AppLog.logThrowable(ex);
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		
		return template;
	}
	
	public static SafeboxTemplate getActiveTemplateObj(String templateRId)
	{
		return getTemplateObj(templateRId, false);
	}
	
	/**
	 * Unlike getTemplateObj, this matches deleted rows too and leaves decryption and closing to
	 * the caller; updateTemplate reads it this way.
	 */
	public static Cursor getTemplate(String templateRId)
	{
		Cursor c = null;
		
		AppLog.logInfo("SafeboxTemplate.getTemplate(): templateRId=" + templateRId);
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_templates");
		c = qb.query(SafeboxDatabase.getDatabase(), null, 
				"rid=?", new String[] { templateRId }, null, null, null);
		c.moveToFirst();
		
		return c;
	}
	
	/**
	 * Soft-deletes a template and cascades over its items, the active folders that use it, and its
	 * active cards, in that order. All rows updated here share one modified timestamp. The
	 * template's own row keeps only rid, modified and isdeleted.
	 */
	public static void deleteTemplate(String templateRId)
    {
		ContentValues newValues = new ContentValues();
		
		// One timestamp is taken up front so every row touched by this delete carries the same
		// modified value.
		Long currentTime = System.currentTimeMillis();
		
		AppLog.logInfo("SafeboxTemplate.deleteTemplate() templateId=" + templateRId, Log.INFO);
		// Assign values for each row
		newValues.clear();
		newValues.putNull("icon_rid");
		newValues.putNull("title");
		newValues.putNull("description");
		newValues.put("modified", currentTime);
		newValues.put("isdeleted", 1);
		
		// Update container record
		SafeboxDatabase.getDatabase().update("safebox_templates", newValues, "rid=?", new String[] { templateRId });
		
		// Update all items with this template (only if some exists): mark as deleted
		newValues.clear();
		// Items are matched on template_rid in the same UPDATE that nulls it, so the WHERE sees
		// the old value; afterwards none of these items links back to the template.
		newValues.putNull("sequence");
		newValues.putNull("template_rid");
		newValues.putNull("title");
		newValues.putNull("type");
		newValues.putNull("visibility");
		newValues.put("modified", currentTime);
		newValues.put("isdeleted", 1);
		
		// Update item records
		SafeboxDatabase.getDatabase().update("safebox_items", newValues, "template_rid=?", new String[] { templateRId });
		
		// Update all active folders with this template
		newValues.clear();
		// Only folders with isdeleted=0 are repointed; deleted folders keep the old template rid.
		newValues.put("template_rid", NIL_UUID);	// Empty template
		newValues.put("modified", currentTime);
		

		SafeboxDatabase.getDatabase().update("safebox_folders", newValues, "template_rid=? and isdeleted=0", new String[] { templateRId });
		
		// Delete all cards for the given template 
		Cursor listCursor = SafeboxCard.getActiveCardRidsFromTemplate(templateRId);
		
		// Reads the current row before moveToNext, so the loop depends on the cursor arriving
		// positioned on its first row; getCount bounds it to one pass per card.
		for (int i = 0; i < listCursor.getCount(); i++)
		{
			// Delete individual card
			String cardRId = listCursor.getString(listCursor.getColumnIndex("rid"));
			
			SafeboxCard.deleteCardDefault(cardRId);
			
			listCursor.moveToNext();
		}
		// This method owns the card cursor, so it closes it after the loop.
		listCursor.close();
    }
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// ITEMS
	// ---------------------------------------------------------------------------------------------------------------------------------------------

	public static Cursor getItems(String templateRId, boolean bIncludeDeleted)
	{
		// Items come back in ascending sequence order; the cursor is on its first row when one
		// exists and the caller closes it.
		Cursor c = null;
		
		AppLog.logInfo("SafeboxTemplate.getItems(): templateRId=" + templateRId, Log.INFO);
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_items");
		
		// With bIncludeDeleted true the clause is just "template_rid=?". Items soft-deleted
		// through deleteTemplate or deleteItem have template_rid set to null, so they don't match
		// in either mode.
		c = qb.query(SafeboxDatabase.getDatabase(), null, 
				 (bIncludeDeleted ? "" : "isdeleted=0 and ") + "template_rid" + "=?", new String[] { templateRId }, null, null, "sequence asc");
		c.moveToFirst();
		
		return c;
	}
	
	public static Cursor getActiveItems(String templateRId)
	{
		return getItems(templateRId, false);
	}
	
	/**
	 * Matches by rid regardless of isdeleted; updateItem reads the returned row at once and closes
	 * it.
	 */
	public static Cursor getItem(String itemRId)
	{
		Cursor c = null;
		
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_items");
		
		c = qb.query(SafeboxDatabase.getDatabase(), null, 
				"rid=?", new String[] { itemRId }, null, null, null);
		c.moveToFirst();
		
		return c;
	}
	
	/**
	 * Soft-deletes one item, then soft-deletes every value row that referenced it. Those values
	 * have card_rid and item_rid nulled, so they no longer match any card/item lookup in this
	 * class.
	 */
	public static void deleteItem(String itemRId)
    {
		ContentValues newValues = new ContentValues();
		
		Long currentTime = System.currentTimeMillis();
		
		AppLog.logInfo("SafeboxTemplate.deleteItem() itemRId=" + itemRId, Log.INFO);
		// Assign values for each row
		newValues.clear();
		newValues.putNull("title");
		newValues.putNull("sequence");
		newValues.putNull("template_rid");
		newValues.putNull("type");
		newValues.putNull("visibility");
		newValues.put("modified", currentTime);
		newValues.put("isdeleted", 1);
		
		SafeboxDatabase.getDatabase().update("safebox_items", newValues, "rid=?", new String[] { itemRId });
		
		// Update all values with this item (only if some exists)
		newValues.clear();
		newValues.putNull("card_rid");
		newValues.putNull("item_rid");
		newValues.putNull("value");
		newValues.put("modified", currentTime);
		newValues.put("isdeleted", 1);
		
		SafeboxDatabase.getDatabase().update("safebox_values", newValues, "item_rid=?", new String[] { itemRId });
    }

	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// VALUES
	// ---------------------------------------------------------------------------------------------------------------------------------------------

	public static Cursor getValueCursor(String cardRId, String itemRId)
	{
		Cursor cursor = null;
		
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_values");
		
		// Only active values for the exact card/item pair; the cursor is left on its first row and
		// the caller closes it.
		cursor = qb.query(SafeboxDatabase.getDatabase(), null, 
				"isdeleted=0 and card_rid=? and item_rid=?", 
				new String[] { cardRId, itemRId }, null, null, null);
		cursor.moveToFirst();
		
		return cursor;
	}
	
	/**
	 * Encrypts plainValue and stores it under a fresh random rid with the current time and
	 * isdeleted 0. Unlike updateValue, it never looks for an existing row for the pair.
	 */
	public static void addEncryptedValue(String cardRId, String itemRId, String plainValue)
	{
		SafeboxTemplate.insertValue(UUID.randomUUID().toString(), cardRId, itemRId, 
				SafeboxDatabase.getCipher().encryptString(plainValue), System.currentTimeMillis(), 0);
	}

	/**
	 * Returns the rid of the first row for the pair, active or deleted, or null when there is
	 * none; the cursor is closed before returning.
	 */
	public static String getValueRid(String cardRId, String itemRId)
	{
		String rid = null;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_values");
		Cursor c = qb.query(SafeboxDatabase.getDatabase(), new String[] { "rid" }, 
				"card_rid=? and item_rid=?", 
				new String[] { cardRId, itemRId }, null, null, null);
 		
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			
			rid = c.getString(0);
		}
		
		c.close();
		return rid;
	}
	
	/**
	 * Maps a value rid to its integer _id; 0 means a null rid or no matching row.
	 */
	public static int getValueId(String valueRId)
	{
		int id = 0;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_values");
		Cursor c;		
		if (valueRId != null)
		{
			c = qb.query(SafeboxDatabase.getDatabase(), new String[] { "_id" }, 
					"rid=?", new String[] { valueRId }, null, null, null);
	 		
			if (c.getCount() > 0)
			{
				c.moveToFirst();
				id = c.getInt(0);
			}
			
			c.close();
		}
		return id;
	}
	
	public static String[] getValuesFromSameItemTypes(int itemType)
	{
		AppLog.logInfo("SafeboxTemplate.getValuesFromSameItemTypes(): type=" + itemType);
		
		List<String> items = new ArrayList<String>();
		
		return items.toArray(new String[items.size()]);
	}

	/**
	 * Same pattern as getTemplates, over safebox_values; the caller closes the returned cursor.
	 */
	public static Cursor getValues(boolean bIncludeDeleted)
	{
		Cursor c = null;
		
		// Build SQL statement
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_values");
		
		c = qb.query(SafeboxDatabase.getDatabase(), null, 
				bIncludeDeleted ? null : "isdeleted=0", 
				null, null, null, null);
		c.moveToFirst();
		
		return c;
	}

	// Returns null if no active value exists
	public static byte[] getValueBlob(String cardRId, String itemRId)
	{
		// Holds the stored blob exactly as read, still encrypted; updateValue decrypts it. With
		// several active rows for the pair, the first row's blob is used.
		byte[] decryptedtextByte = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_values");

		Cursor c = qb.query(SafeboxDatabase.getDatabase(), null, 
			"isdeleted=0 and card_rid=? and item_rid=?", new String[] { cardRId, itemRId }, null, null, null);

 		if (c.getCount() > 0)
		{
			c.moveToFirst();
			
			decryptedtextByte = c.getBlob(c.getColumnIndex("value"));
		}

		if (c != null)
		{
			c.close();
		}
		
		return decryptedtextByte;
	}
	
	/**
	 * Writes value only when it differs from the decrypted active value. value must be non-null
	 * because value.equals is called. With no active row and a non-empty value, a new row is
	 * inserted; otherwise every row matching the card/item pair is updated in place.
	 */
	public static void updateValue(String cardRId, String itemRId, String value)
	{
		Long currentTime = System.currentTimeMillis();
		
		byte[] valueBlob = getValueBlob(cardRId, itemRId);
		String valueCrypt = "";
		if (valueBlob != null)
			valueCrypt = SafeboxDatabase.getCipher().decryptString(valueBlob);
		
		// If there is change in the values from the container
		if (((valueBlob == null) && (!TextUtils.isEmpty(value))) || (!value.equals(valueCrypt)))
		{
			AppLog.logInfo("SafeboxTemplate.updateValue() cardRId=" + cardRId + " itemRId=" + itemRId, Log.INFO);
			ContentValues newValues = new ContentValues();
			
			// Assign values for each row
			newValues.put("value", SafeboxDatabase.getCipher().encryptString(value));
			newValues.put("modified", currentTime);
			
			// Insert path: a new rid is generated and the pair columns are filled in. The update
			// path keeps the existing rid and only replaces value and modified.
			if ((valueBlob == null) && (!TextUtils.isEmpty(value)))
			{
				newValues.put("rid", UUID.randomUUID().toString());
				newValues.put("card_rid", cardRId);
				newValues.put("item_rid", itemRId);
			
				SafeboxDatabase.getDatabase().insert("safebox_values", "value", newValues);
			}
			else
			{
				SafeboxDatabase.getDatabase().update("safebox_values", newValues, 
					"card_rid=? and item_rid=?", new String[] { cardRId, itemRId });
			}
		}
	}
	
    /**
     * Writes every column as supplied, including already-encrypted value bytes, the caller's
     * modified time and the deleted flag. addValue and addEncryptedValue both end here.
     */
    public static void insertValue(String rid, String cardRId, String itemRId, byte[] value, long modified, int isDeleted)    
    {
    	ContentValues newValues = new ContentValues();    
    	
        newValues.put("rid", rid);       
        newValues.put("card_rid", cardRId);
        newValues.put("item_rid", itemRId);
        newValues.put("value", value);
        newValues.put("modified", modified); 
        newValues.put("isdeleted", isDeleted);
        
      	SafeboxDatabase.getDatabase().insert("safebox_values", "value", newValues);
    }    

    public static void addValue(String cardRId, String itemRId, byte[] value, long modified, int isDeleted)    
    {
    	insertValue(UUID.randomUUID().toString(), cardRId, itemRId, value, modified, isDeleted);
    }

    /**
     * Counts active values that reference the item. count(*) always yields one row, so moveToFirst
     * succeeds and getInt(0) is 0 when nothing matches.
     */
    public static int countValuesForItem(String itemRId)
    {
    	int count = 0;
    	
    	SQLiteDatabase db = SafeboxDatabase.getDatabase();
    	Cursor c = db.rawQuery("select count(*) from safebox_values where isdeleted=? and item_rid=?", 
    			new String[] { "0", itemRId });
    	
    	if (c != null)
    	{
    		c.moveToFirst();
    		
    		count = c.getInt(0);
    		
    		c.close();
    	}
    	
    	return count;
    }
    
	// ---------------------------------------------------------------------------------------------------------------------------------------------   
	// Synchronization
	// --------------------------------------------------------------------------------------------------------------------------------------------- 
	public static void insertItem(String rid, String templateRid, int sequence, byte[] encryptedTitle, int type, int visibility,
			long created, long modified, int isDeleted)
	{
    	// Stores the row exactly as supplied, including created, modified and isdeleted, so a
    	// synchronized row keeps its source timestamps; encryptedTitle is not encrypted again.
    	ContentValues newValues = new ContentValues();    

        newValues.put("rid", rid);
        newValues.put("template_rid", templateRid);
        newValues.put("sequence", sequence);
        newValues.put("title", encryptedTitle);	// Assumes that old values are already encrypted 
        newValues.put("type", type);
        newValues.put("visibility", visibility);
        newValues.put("created", created);       
        newValues.put("modified", modified);
        newValues.put("isdeleted", isDeleted);
        
        SafeboxDatabase.getDatabase().insert("safebox_items", "template_rid", newValues);
	}
	
	/**
	 * Byte-array counterpart of insertTemplate(String, String, String): title and description are
	 * stored as given, with the caller's timestamps and deleted flag.
	 */
	public static void insertTemplate(String rid, String iconRid, byte[] title, 
			byte[] description, long created, long modified, int isDeleted)
	{
    	ContentValues newValues = new ContentValues();    
 
        newValues.put("rid", rid);
        newValues.put("icon_rid", iconRid);
        newValues.put("title", title);
        newValues.put("description", description);
        newValues.put("created", created);       
        newValues.put("modified", modified);
        newValues.put("isdeleted", isDeleted);

      	SafeboxDatabase.getDatabase().insert("safebox_templates", "icon_rid", newValues);
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------
	// INSERT - UPDATE methods
	// ---------------------------------------------------------------------------------------------------------------------------------------------

	public static String insertTemplateObj(SafeboxTemplate template)
	{
		// The object's own rid is ignored. A new rid is generated and returned, and it is not
		// written back into the object.
		return insertTemplate(template.getIconRid(), template.getTitle(), template.getDescription());
	}
	
    /**
     * Encrypts title and description, gives created and modified the same time, and returns the
     * new random rid; isdeleted is left to the column's default.
     */
    public static String insertTemplate(String iconRId, String title, String description)    
    {
    	Long currentTime = System.currentTimeMillis();
    	
    	ContentValues newValues = new ContentValues();
    	String rid = UUID.randomUUID().toString();
    	
        newValues.put("rid", rid);
        newValues.put("icon_rid", iconRId);
        newValues.put("title", SafeboxDatabase.getCipher().encryptString(title));
        newValues.put("description", SafeboxDatabase.getCipher().encryptString(description));
        newValues.put("created", currentTime);       
        newValues.put("modified", currentTime);
        
      	SafeboxDatabase.getDatabase().insert("safebox_templates", "icon_rid", newValues);
      	
      	return rid;
    }    

	/**
	 * Delegates to updateTemplate, so the object's rid must name an existing row.
	 */
	public static void updateTemplateObj(SafeboxTemplate template)
	{
		updateTemplate(template.getRid(), template.getIconRid(), template.getTitle(), template.getDescription());
	}
	
	/**
	 * Loads and decrypts the current row and writes only if icon, title or description changed, so
	 * saving unchanged data does not bump modified. Example: same icon and title but a new
	 * description gives one update that re-encrypts all three fields and sets a new modified.
	 */
	public static void updateTemplate(String rid, String iconRId, String title, String description)
	{
		Long currentTime = System.currentTimeMillis();
		
		// Values from the container
		Cursor c = getTemplate(rid);
		
		String cContainerIconRid = c.getString(c.getColumnIndex("icon_rid"));
		String cContainerTitle = SafeboxDatabase.getCipher().decryptString(c.getBlob(c.getColumnIndex("title")));
		String cContainerDescription = SafeboxDatabase.getCipher().decryptString(c.getBlob(c.getColumnIndex("description")));
		c.close();
		
		// If there is change in the values from the container
		if (!(cContainerIconRid.equals(iconRId) && cContainerTitle.equals(title) && cContainerDescription.equals(description)))
		{
			AppLog.logInfo("SafeboxTemplate.updateTemplate() templateRId=" + rid, Log.INFO);
			ContentValues newValues = new ContentValues();
			
			// Assign values for each row
			newValues.put("icon_rid", iconRId);
			newValues.put("title", SafeboxDatabase.getCipher().encryptString(title));
			newValues.put("description", SafeboxDatabase.getCipher().encryptString(description));
			newValues.put("modified", currentTime);
			
			SafeboxDatabase.getDatabase().update("safebox_templates", newValues, "rid=?", new String[] { rid });
		}
	}

	/**
	 * Inserts an item with an encrypted title and equal created/modified times, and returns its
	 * new random rid. The caller chooses sequence; nothing here keeps sequences unique or
	 * contiguous.
	 */
	public static String addItem(String templateRId, int sequence, String title, int type, int visibility)
	{
		Long currentTime = System.currentTimeMillis();
		
		String rid = UUID.randomUUID().toString();
		ContentValues newValues = new ContentValues();
		
		newValues.put("rid", rid);
		newValues.put("template_rid", templateRId);
		newValues.put("sequence", sequence);
		newValues.put("title", SafeboxDatabase.getCipher().encryptString(title));
		newValues.put("type", type);
		newValues.put("visibility", visibility);
		newValues.put("created", currentTime);
		newValues.put("modified", currentTime);
		
		SafeboxDatabase.getDatabase().insert("safebox_items", "template_rid", newValues);
		
		return rid;
	}

	/**
	 * Compares each field with the stored row and puts only the changed ones into a single update,
	 * plus modified and isdeleted. A title change also passes the plain title to
	 * SafeboxReminder.updateTitle for this item rid. If nothing differs, nothing is written.
	 */
	public static void updateItem(String rid, int sequence, String title, int type, int visibility)
	{
		Long currentTime = System.currentTimeMillis();
		
		Cursor c = getItem(rid);
		
		int cContainerSequence = c.getInt(c.getColumnIndex("sequence"));
		String cContainerTitle = SafeboxDatabase.getCipher().decryptString(c.getBlob(c.getColumnIndex("title")));
		int cContainerType = c.getInt(c.getColumnIndex("type"));
		int cContainerVisibility = c.getInt(c.getColumnIndex("visibility"));
		c.close();
		
		boolean bNeedUpdate = false;
		ContentValues newValues = new ContentValues();
		
		// Assign values for each row
		if (cContainerSequence != sequence)
		{
			bNeedUpdate = true;
			newValues.put("sequence", sequence);
		}
		if (!cContainerTitle.equals(title))
		{
			bNeedUpdate = true;
			newValues.put("title", SafeboxDatabase.getCipher().encryptString(title));
			
			SafeboxReminder.updateTitle(rid, title);
		}
		if (cContainerType != type)
		{
			bNeedUpdate = true;
			newValues.put("type", type);
		}
		if (cContainerVisibility != visibility)
		{
			bNeedUpdate = true;
			newValues.put("visibility", visibility);
		}
		
		// If there is change in the values from the container
		if (bNeedUpdate)
		{
			AppLog.logInfo("SafeboxTemplate.updateItem() itemRId=" + rid, Log.INFO);
			newValues.put("modified", currentTime);
			// Any update sets isdeleted back to 0, so an edited item is always stored as active.
			newValues.put("isdeleted", 0);
			
			SafeboxDatabase.getDatabase().update("safebox_items", newValues, "rid=?", new String[] { rid });
		}
	}
	
	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getIconRid() {
		return iconRid;
	}

	public void setIconRid(String icon) {
		this.iconRid = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
