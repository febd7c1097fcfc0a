package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class SafeboxReminder {
	private long   rowId;
	private String rid;
	private String cardRid;
	private String itemRid;
	private long   eventTime;
	private int    startDays;
	private int    timeMins;
	private int    repeatHours;
	private boolean yearly;
	private Long    lastTime;
	private String cardTitle;
	private String itemTitle;
	private long   created;
	private long   modified;

	private static final String TAG = "SafeboxReminder";



    /**
     * Create new {@link SafeboxReminder} object
     * @param rowId - This row id
     * @param rId unique element ID (UUID)
     * @param cardRId the card element ID
     * @param itemRId the card item element ID
     * @param eventTime the date and time when the event occurred.
     * @param daysBeforeStart the count of days for reminding before start event.
     * @param timeOfDay the count of minutes from the beginning of the day (00:00:00).
     * @param repeatHours  repeat hours for each reminder
     * @param yearly repeat every year
     * @param lastTime last reminder time  
     * @param cardTitle card title
     * @param itemTitle item title
     * @param created creation time
     * @param modified modification time
     */
public 	SafeboxReminder(
	        long rowId,
            String rId,
          String cardRId,
          String itemRId,
          long eventTime,
          int daysBeforeStart,
          int timeOfDay,
          int repeatHours,
          boolean yearly,
          Long lastTime,
          String cardTitle,
          String itemTitle,
          long created,
          long modified
    ) {
	    this.rowId       = rowId;
		this.rid         = rId;
		this.cardRid     = cardRId;
		this.itemRid     = itemRId;
		this.eventTime   = eventTime;
		this.startDays   = daysBeforeStart;
		this.timeMins    = timeOfDay;
		this.repeatHours = repeatHours;
		this.yearly      = yearly;
		this.lastTime    = lastTime;
		this.cardTitle   = cardTitle;
		this.itemTitle   = itemTitle;
		this.created     = created;
		this.modified    = modified;
	}
	public 	SafeboxReminder(
			String cardRId,
			String itemRId,
			long eventTime,
			int daysBeforeStart,
			int timeOfDay,
			int repeatHours,
			boolean yearly,
			String cardTitle,
			String itemTitle
	) {
		this(
				-1,
				null,
				cardRId,
				itemRId,
				eventTime,
				daysBeforeStart,
				timeOfDay,
				repeatHours,
				yearly,
				null,
				cardTitle,
				itemTitle,
				0,
				0
		);
	}
    public long getRowId() {
        return rowId;
    }
    public String getRid() {
        return rid;
    }
    public String getCardRid() {
        return cardRid;
    }
    public String getItemRid() {
        return itemRid;
    }
    public long getEventTime() {
        return eventTime;
    }
    public int getStartDays() {
        return startDays;
    }
    public int getTimeMins() {
        return timeMins;
    }
    public int getRepeatHours() {
        return repeatHours;
    }
    public boolean isYearly() {
        return yearly;
    }
    public Long getLastTime() {
        return lastTime;
    }
    public String getCardTitle() {
        return cardTitle;
    }
    public String getItemTitle() {
        return itemTitle;
    }
    public long getCreated() {
        return created;
    }
    public long getModified() {
        return modified;
    }

    /** Save data in database as a new reminder */
    public void save(){
        add(this);
    }

    /** Insert the given reminder into database as a new row */
    public static void add(SafeboxReminder reminder) {
        addReminder(reminder.getCardRid(), reminder.getItemRid(), reminder.getEventTime(), reminder.getStartDays(),
                reminder.getTimeMins(), reminder.getRepeatHours(), reminder.isYearly(), reminder.getCardTitle(),
                reminder.getItemTitle());
    }

    /** Insert a new reminder row into database */
    public static void addReminder(String cardRid, String itemRid, long eventTime, int startDays, int timeMins,
            int repeatHours, boolean yearly, String cardTitle, String itemTitle) {
        AppLog.logInfo("SafeboxReminder.addReminder()");
        Long now = System.currentTimeMillis();
			String rid = UUID.randomUUID().toString();
		    // Fill all values
		    ContentValues values = new ContentValues();
		    values.put("rid", rid);
		    values.put("card_rid", cardRid);
		    values.put("item_rid", itemRid);
			values.put("event_time", eventTime);
		    values.put("start_days", startDays);
			values.put("time_mins", timeMins);
			values.put("repeat_hours", repeatHours);
			// last_time starts at the insertion time in plain UTC millis, not nowAdjusted(), so a
			// new reminder counts as already notified at creation.
			values.put("last_time", now);
			values.put("yearly", yearly ? 1 : 0);
			if (cardTitle == null) {
		        values.putNull("card_title");
			} else {
		    	values.put("card_title", cardTitle);
			}
			if (itemTitle == null) {
		        values.putNull("item_title");
			} else {
		    	values.put("item_title", itemTitle);
			}
		    values.put("created", now);
		    values.put("modified", now);
		    // The row is always inserted with a fresh random rid, so an existing reminder for the
		    // same card and item is never replaced here.
		    SafeboxDatabase.getDatabase().insert("safebox_reminders", "item_rid", values);
    }

	/** Refresh data in database */
	public void update(){
		AppLog.logInfo("SafeboxReminder.update(): cardRId=" + cardRid + " itemRId=" + itemRid);
		Long now = System.currentTimeMillis();

		// Get database
        SQLiteDatabase db = SafeboxDatabase.getDatabase();

        // Fill all Values
	    ContentValues values = new ContentValues();

		values.put("event_time", getEventTime());
		values.put("start_days", getStartDays());
		values.put("time_mins", getTimeMins());
		values.put("repeat_hours", getRepeatHours());
		values.put("yearly", isYearly() ? 1 : 0);
		// Only modified is copied back to this object; lastTime in memory stays the old value.
		values.put("last_time", now);
		if (getCardTitle() == null) {
		    values.putNull("card_title");
		} else {
			values.put("card_title", getCardTitle());
		}
		values.put("modified", now);
		if (getItemTitle() == null) {
		    values.putNull("item_title");
		} else {
			values.put("item_title", getItemTitle());
		}
	    db.update("safebox_reminders",
	    		values, 
	    		"card_rid=? and item_rid=?", new String[]{cardRid, itemRid});
	    // Remember modification time
	    modified = now;
	}

    /** Return string representation of element in table format */
   @Override
   public String toString() {
   	   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
       df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return "SafeboxReminder [id=" + rowId
				+ ", rid=" + rid
				+ ", cardRId=" + cardRid
				+ ", itemRId=" + itemRid
				+ ", eventTime=" + eventTime
					+ " (" + df.format(new Date(eventTime)) + ")"
				+ ", startDays=" + startDays
				+ ", timeMins=" + timeMins
				+ ", repeatHours=" + repeatHours
				+ ", yearly=" + yearly
				+ ", lastTime=" + lastTime
					+ (lastTime == null ? "" : " (" + df.format(new Date(lastTime)) + ")")
				+ ", cardTitle=" + cardTitle
				+ ", itemTitle=" + itemTitle
				+ ", created=" + created
				+ ", modified=" + modified
				+ ", getActivity()=" + getStatus() + "]";
    }

   /** Delete element */
   public void delete() {
       deleteReminder(cardRid, itemRid);
   }
	
	/**
	 * Current time shifted by the default time zone offset and truncated to whole seconds, e.g.
	 * 12:00:05.789 UTC at +02:00 gives 14:00:05.000. Compared against times that are read in GMT
	 * fields, this makes comparisons use local wall-clock time.
	 */
	public long nowAdjusted() {
		return
			( System.currentTimeMillis() +
				TimeZone.getDefault().getOffset(System.currentTimeMillis())
			) / 1000 * 1000; // nullify remainder of seconds
	}
	
	/**
	 * Rounds up to the next multiple of alignToMinutes within the hour after clearing seconds;
	 * milliseconds are kept. E.g. 10:07:42 with 15 gives 10:15:00, and 10:30:10 stays 10:30:00.
	 * alignToMinutes of 0 throws ArithmeticException.
	 */
	public static long alignToMinutes(long time, int alignToMinutes) {
		Calendar nextDue = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		nextDue.setTimeInMillis(time);
		nextDue.set(Calendar.SECOND, 0); // nullify seconds
		nextDue.add(Calendar.MINUTE, nextDue.get(Calendar.MINUTE) % alignToMinutes == 0 ? 0 : (alignToMinutes - nextDue.get(Calendar.MINUTE) % alignToMinutes)); // minutes up to rounding
		return nextDue.getTimeInMillis();
	}
	
	private Calendar currentCalendar() {
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		now.setTimeInMillis(nowAdjusted());
		return now;
	}
	
	/**
	 * The due time is computed in a shifted "local-as-GMT" clock: nowAdjusted() adds the default
	 * zone offset, and all calendars here use GMT, so field reads such as YEAR and MINUTE give
	 * local wall-clock values. For a yearly reminder the stored event time is moved to the
	 * occurrence whose window start is nearest to now; the result is that occurrence plus
	 * timeOfDay minutes.
	 */
	public long getNextDue() {
		
		Calendar now = currentCalendar();
		
		long nextDue = 1000 * (getEventTime() / 1000); //nullify remainder of seconds
		
		if (isYearly()) {
			Calendar windowStart = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			windowStart.setTimeInMillis(nextDue - getStartDaysMillis());
    		// Only once the window of the stored occurrence has opened is the event moved; before
    		// that the stored date is used as is, so a future first occurrence is never shifted.
    		if (windowStart.getTimeInMillis() <= now.getTimeInMillis()) { // if reminder window has already started
    			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    	        df.setTimeZone(TimeZone.getTimeZone("GMT"));
    	        
    			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    			cal.setTimeInMillis(windowStart.getTimeInMillis());
    			// cal is the window start moved to the current year; yearBefore and yearAfter are
    			// the window start one year before and after cal's year. Setting YEAR on Feb 29 in
    			// a non-leap year lets GregorianCalendar roll the date per its lenient rules.
    			cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
    			GregorianCalendar yearBefore = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    			yearBefore.setTimeInMillis(windowStart.getTimeInMillis());
    			yearBefore.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
    			GregorianCalendar yearAfter  = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    			yearAfter.setTimeInMillis(windowStart.getTimeInMillis());
    			yearAfter.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);

    			// choose the nearest of the candidate times
    			if (now.getTimeInMillis() < yearBefore.getTimeInMillis()) {
	    			if (cal.getTimeInMillis() - now.getTimeInMillis() < now.getTimeInMillis() - yearBefore.getTimeInMillis()) {
	    				windowStart = cal;
	    			} else {
	    				windowStart = yearBefore;
	    			}
    			} else if (now.getTimeInMillis() - cal.getTimeInMillis() < yearAfter.getTimeInMillis() - now.getTimeInMillis()) {
	    			windowStart = cal;
    			} else {
	    			windowStart = yearAfter;
    			}
    		}
    		// windowStart holds a window start in every case, so startDays is added back.
    		nextDue = windowStart.getTimeInMillis() + getStartDaysMillis();
        } // if yearly
		
		// eventTime is expected to hold a date at midnight; the minutes of the day are added here.
		// E.g. timeMins 540 adds 540 * 60 000 = 32 400 000 ms, i.e. 09:00.
		nextDue += timeOfDayMillis(); // nextDue without seconds

		return nextDue;
	}

	public long getWindowStart() {
		return getNextDue() - getStartDaysMillis();
	}

	/**
	 * Number of repeat slots that fit in the window, e.g. 3 days with repeatHours 12 gives 259 200
	 * 000 / 43 200 000 = 6. Zero or negative repeatHours means no repeats.
	 */
	private long repeatCount() {
		return getRepeatHours() > 0 ? getStartDaysMillis() / (getRepeatHours() * 60L * 60L * 1000L) : 0;
	}
	
	/**
	 * Window length split evenly over the slots; 6 slots over 3 days gives 43 200 000 ms (12 h).
	 * Guarded so a zero count never divides.
	 */
	private long repeatInterval() {
		return repeatCount() > 0 ? getStartDaysMillis() / repeatCount() : 0;
	}
	
	/**
	 * Cast to long before multiplying so large day counts do not overflow int, e.g. 30 days = 2
	 * 592 000 000 ms, which is beyond Integer.MAX_VALUE.
	 */
	public long getStartDaysMillis() {
		return ((long) getStartDays()) * 24 * 60 * 60 * 1000;
	}

	private long timeOfDayMillis() {
		return ((long) getTimeMins()) * 60 * 1000;
	}

	public void updateLastTime(long lastTime) {
		SQLiteDatabase db = SafeboxDatabase.getDatabase();
		saveLastTime(db, lastTime);
	}

	public void touchLastTime(SQLiteDatabase db) {
		saveLastTime(db, nowAdjusted());
	}

    public void touchLastTime() {
		saveLastTime(SafeboxDatabase.getDatabase(), nowAdjusted());
	}

    /**
     * Updates every row for this card and item pair, including soft-deleted ones, since isdeleted
     * is not in the filter.
     */
    public void saveLastTime(SQLiteDatabase db, long lastTime) {
        AppLog.logInfo("SafeboxReminder.updateLastTime(): cardRId=" + cardRid + " itemRId=" + itemRid + " lastTime=" + lastTime);
        Long now = System.currentTimeMillis();

        // Fill all Values
	    ContentValues values = new ContentValues();
		values.put("last_time", lastTime);
		values.put("modified", now);
	    db.update("safebox_reminders",
	    		values, 
	    		"card_rid=? and item_rid=?", new String[]{cardRid, itemRid});
        this.lastTime = lastTime;
        this.modified = now;
    }

	/**
	 * Checks run in order: a pending notification time decides ACTIVE versus
	 * ACTIVE_AND_NEED_TO_BE_NOTIFIED; otherwise a past due date makes a one-off reminder EXPIRED
	 * and a yearly one IDLE.
	 */
	public ReminderStatus getStatus() {
		long now = nowAdjusted();
		long nextDue = getNextDue();
		Long nextNotify = getNextNotifyTime();
		
		ReminderStatus status =
			nextNotify != null && now >= nextNotify ?  ReminderStatus.ACTIVE_AND_NEED_TO_BE_NOTIFIED :
			nextNotify != null && now <  nextNotify ?  ReminderStatus.ACTIVE :
			nextNotify == null && now >  nextDue &&  isYearly() ? ReminderStatus.IDLE :
			nextNotify == null && now >  nextDue && !isYearly() ? ReminderStatus.EXPIRED :
			ReminderStatus.IDLE;
			
			return
			status;
	}

	public Long getNextNotifyTime() {
		long now = nowAdjusted();
		Long lastTime = getLastTime();
		long windowStart = this.getWindowStart();
		long nextDue     = this.getNextDue();

		Long notifTime;

		// Notification time rules. Null means nothing to show now or later within this window. An
		// overdue reminder keeps notifying at windowStart for 90 days (90 * 86 400 000 = 7 776 000
		// 000 ms) after nextDue, then goes silent.
		if (lastTime == null) {
			// == Never notified
			if (// overdue fresh (less than 90 days ago)
				now > nextDue && now - nextDue < 90l*24*60*60*1000 ||
				// due (it is inside reminder window)
				windowStart <= now && now <= nextDue) {
					notifTime = windowStart;
			} else {
				notifTime = null;
			}
		} else if (lastTime >= nextDue) {
			// == Passed
			notifTime = null;
		} else {
			// == Notified at least on once

			if (now >= nextDue) {
				//overdue:
				if (now - nextDue < 90l*24*60*60*1000) {
					notifTime = windowStart;
				} else {
					notifTime = null;
				}
				
			} else if (windowStart > now && (now < windowStart || now < lastTime)) {
				// Is not in window yet
				notifTime = null;

			} else if (lastTime < windowStart) {
				notifTime = windowStart;
			} else if (lastTime < windowStart || this.repeatCount() > 0l) {
				// emits at fixed hours after the last shown:
				long windowEnd = nextDue;
				notifTime = windowEnd;
				for (int i = 0; i < this.repeatCount(); i++) {
					// i is an int but repeatInterval() is long, so the product is computed in long
					// and does not overflow.
					long nextRepeat = windowStart + i * this.repeatInterval();
					if (nextRepeat > lastTime) {
						notifTime = nextRepeat;
						break;
					}
				}
			} else {
				// No repeats
				notifTime = null;
			}
		}

		return notifTime;
	}

	/** Check reminder object for equals */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SafeboxReminder)) return false;
        SafeboxReminder other = (SafeboxReminder) o;
        if (cardTitle == null) {
            if (other.cardTitle != null)
                return false;
        } else if (!cardTitle.equals(other.cardTitle))
            return false;
        if (eventTime != other.eventTime)
            return false;
        if (itemTitle == null) {
            if (other.itemTitle != null)
                return false;
        } else if (!itemTitle.equals(other.itemTitle))
            return false;
        if (lastTime == null) {
            if (other.lastTime != null)
                return false;
        } else if (!lastTime.equals(other.lastTime))
            return false;
        if (repeatHours != other.repeatHours)
            return false;
        if (startDays != other.startDays)
            return false;
        if (timeMins != other.timeMins)
            return false;
        if (yearly != other.yearly)
            return false;
        return true;
    }

	/** Check reminder object for hashCode */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardTitle == null) ? 0 : cardTitle.hashCode());
        result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
        result = prime * result + ((itemTitle == null) ? 0 : itemTitle.hashCode());
        result = prime * result + ((lastTime == null) ? 0 : lastTime.hashCode());
        result = prime * result + repeatHours;
        result = prime * result + startDays;
        result = prime * result + timeMins;
        result = prime * result + (yearly ? 1231 : 1237);
        return result;
    }

    public boolean hasCardTitle() {
		return getCardTitle() != null;
	}

	/**
	 * Uses the enum declaration order; the later constant wins. Returns null for a null or empty
	 * array.
	 */
	public static ReminderStatus highestStatus(SafeboxReminder[] rArr) {
		ReminderStatus highestStatus = null;
		if (rArr != null) {
		    for (SafeboxReminder r : rArr) {
		        ReminderStatus st = r.getStatus();
		        if (highestStatus == null || highestStatus.compareTo(st) < 0) highestStatus = st;
		    }
		}
		return highestStatus;
	}

    /** Return the first reminder having the greatest status */
    public static SafeboxReminder lowestStatus(SafeboxReminder[] rArr) {
		SafeboxReminder lowestReminder = null;
		ReminderStatus lowestStatus = null;
        if (rArr != null) {
            for (SafeboxReminder r : rArr) {
                ReminderStatus st = r.getStatus();
                if (lowestStatus == null || lowestStatus.compareTo(st) < 0) {
                    lowestStatus = st;
                    lowestReminder = r;
                }
            }
        }
        return lowestReminder;
    }

	/**
	 * Find reminder by its card RId and item RId.
	 * @param cardRid the card element ID
	 * @param itemRid the card item element ID
	 * @return found {@link SafeboxReminder} or null
	 */
	public static SafeboxReminder findByCardAndItem(String cardRid, String itemRid) {
        AppLog.logInfo("SafeboxReminder.getReminderObj(): cardRId=" + cardRid + " itemRId=" + itemRid);
		if ((cardRid == null) || (itemRid == null)) {
			return (null);
		}
		
		SafeboxReminder result;
        Cursor cursor = null;
        try {
	        // Create query builder
	    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	    	builder.setTables("safebox_reminders");
	
	    	// Create selection string
	    	String select = "card_rid=? and item_rid=? and isdeleted=0";
		
	    	// Execute query
	    	cursor = builder.query(SafeboxDatabase.getDatabase(), null, select,
	    			new String[] { cardRid, itemRid }, null, null, null);
	        cursor.moveToFirst();
	        if (cursor.moveToFirst()) {
		    	result = fromCursor(cursor);
	        } else {
	        	result = null;
	        }
        } catch (Exception e) {
        	AppLog.logThrowable(e);
        	result = null;
        } finally {
        	if (cursor != null) cursor.close();
        }
	    
		return (result);
	}

	/**
	 * Delete all reminders across the database belongs to specified itemRId
	 * @param itemRId the card item element ID
	 */
	public static void deleteRemindersByItemRId(String itemRId) {
        AppLog.logInfo("SafeboxReminder.deleteRemindersByItemRId(): itemRId=" + itemRId);
		Long now = System.currentTimeMillis();

	    // Create new database entry
	    ContentValues values = new ContentValues();
	    values.putNull("card_rid");
	    values.putNull("item_rid");
	    values.putNull("event_time");
	    values.putNull("start_days");
	    values.putNull("time_mins");
	    values.putNull("repeat_hours");
	    values.putNull("yearly");
	    values.putNull("last_time");
	    values.putNull("card_title");
	    values.putNull("item_title");
	    values.put("modified", now);
	    values.put("isdeleted", 1); // true

	    // Update element value
	    SQLiteDatabase db = SafeboxDatabase.getDatabase();
	    db.update("safebox_reminders", values,
	    		"item_rid=?",
	    		new String[] { itemRId });
        
	}

	public static void deleteReminders(String cardRid) {
        AppLog.logInfo("SafeboxReminder.deleteReminders(): cardRId=" + cardRid);
		Long now = System.currentTimeMillis();

	    // Create new database entry
	    ContentValues values = new ContentValues();
	    values.putNull("card_rid");
	    values.putNull("item_rid");
	    values.putNull("event_time");
	    values.putNull("start_days");
	    values.putNull("time_mins");
	    values.putNull("repeat_hours");
	    values.putNull("yearly");
	    values.putNull("last_time");
	    values.putNull("card_title");
	    values.putNull("item_title");
	    values.put("modified", now);
	    values.put("isdeleted", 1); // true

	    // Update element value
	    SQLiteDatabase db = SafeboxDatabase.getDatabase();
	    db.update("safebox_reminders", values,
	    		"card_rid=?",
	    		new String[] { cardRid });
        
	}

	/**
	 * Update reminder by its card RId and item RId. 
	 * @param cardRid the card element ID
	 * @param oldItemRid the old card item element ID
	 * @param newItemRid the new card item element ID
	 */
	public static void updateItemRId(String cardRid, String oldItemRid, String newItemRid) {
        AppLog.logInfo("SafeboxReminder.updateItemRId(): cardRId=" + cardRid + " oldItemRId=" + oldItemRid + " newItemRId=" + newItemRid);
	
	    Long now = System.currentTimeMillis();

	    // Refresh element value
	    ContentValues values = new ContentValues();
	    values.put("item_rid", newItemRid);
	    values.put("modified", now);
	    SafeboxDatabase.getDatabase().update("safebox_reminders",
	    		values, 
	    		"card_rid=? and item_rid=?", new String[]{cardRid, oldItemRid});
	    
	}

	/**
	 * Update item title of all non-deleted reminders of the item that have a title.
	 * @param itemRId the card item element ID
	 * @param newTitle the new item title
	 */
	public static void updateTitle(String itemRId, String newTitle) {
        AppLog.logInfo("SafeboxReminder.updateTitle(): itemRId=" + itemRId);
	
	    Long now = System.currentTimeMillis();

	    // Refresh reminder item title
	    ContentValues values = new ContentValues();
	    values.put("item_title", newTitle);
	    values.put("modified", now);
	    SafeboxDatabase.getDatabase().update("safebox_reminders",
	    		values, 
	    		"item_title is not null and item_rid=?  and isdeleted=0", new String[]{itemRId});
	    
	}

	/** 
	 * Return all reminders from database
	 */
	public static SafeboxReminder[] listAllReminders() {
        return listAll(SafeboxDatabase.getDatabase());
	}
	
	/**
	 * Return {@link SafeboxReminder}[] array for card
	 * @param cardRid the card element ID
	 * @return array of {@link SafeboxReminder}[] for the card specifed
	 */
	public static SafeboxReminder[] listForCard(String cardRid) {
        return listByCard(SafeboxDatabase.getDatabase(), cardRid);
	}

	/**
	 * The caller owns db; the cursor is closed here, but an exception during conversion would skip
	 * close().
	 */
	public static SafeboxReminder[] listAll(SQLiteDatabase db) {
		List<SafeboxReminder> reminders = new ArrayList<SafeboxReminder>();

        // Select all non-deleted items from table
		Cursor cursor = queryAll(db);
		
		// Convert all rows to Reminders
		if (cursor.moveToFirst()) {
		    do {
		        SafeboxReminder reminder = fromCursor(cursor);
		        reminders.add(reminder);
		    } while (cursor.moveToNext());
		}

		// Close and return values
		cursor.close();
		
		return reminders.toArray(new SafeboxReminder[reminders.size()]);
	}

	/**
	 * Create Reminder object from database cursor
	 * @param cursor the database {@link Cursor}
	 */
	public static SafeboxReminder fromCursor(Cursor cursor) {
		return new SafeboxReminder(
				cursor.getLong(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("rid")),
				cursor.getString(cursor.getColumnIndex("card_rid")),
				cursor.getString(cursor.getColumnIndex("item_rid")),
				cursor.getLong(cursor.getColumnIndex("event_time")),
				cursor.getInt(cursor.getColumnIndex("start_days")),
				cursor.getInt(cursor.getColumnIndex("time_mins")),
				cursor.getInt(cursor.getColumnIndex("repeat_hours")),
				cursor.getInt(cursor.getColumnIndex("yearly")) > 0,
				cursor.isNull(cursor.getColumnIndex("last_time")) ? null : Long.valueOf(cursor.getLong(cursor.getColumnIndex("last_time"))),
				cursor.isNull(cursor.getColumnIndex("card_title")) ? null : cursor.getString(cursor.getColumnIndex("card_title")),
				cursor.isNull(cursor.getColumnIndex("item_title")) ? null : cursor.getString(cursor.getColumnIndex("item_title")),
				cursor.getLong(cursor.getColumnIndex("created")),
				cursor.getLong(cursor.getColumnIndex("modified"))
        );
	}

	/**
	 * Return Reminders by card
	 * @param cardRid the card element ID
	 * @return array of {@link SafeboxReminder}[] for the card specifed
	 */
	public static SafeboxReminder[] listByCard(SQLiteDatabase db, String cardRid) {
		List<SafeboxReminder> reminders = new ArrayList<SafeboxReminder>();
		
		// A null card id returns an empty array without querying.
		if (cardRid != null) {
	        // Select all non-deleted items from table
	    	Cursor cursor = queryByCard(db, cardRid);

    		// Convert all rows to Reminders
    		if (cursor.moveToFirst()) {
    		    do {
    		        SafeboxReminder reminder = fromCursor(cursor);
    		        reminders.add(reminder);
    		    } while (cursor.moveToNext());
    		}

    		// Close and return values
    		cursor.close();
		}

		return reminders.toArray(new SafeboxReminder[reminders.size()]);
	}

	public static Cursor queryAllReminders() {
        return queryAll(SafeboxDatabase.getDatabase());
	}
	
	public static Cursor queryAll(SQLiteDatabase db) {
        // Select all non-deleted items from table
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	builder.setTables("safebox_reminders");
    	String select = "isdeleted=0";
    	Cursor cursor = builder.query(db,
    			null, select,
    			null, null, null, null);
		return cursor;
	}

	public static Cursor queryCursorByCard(String cardRid) {
        return queryByCard(SafeboxDatabase.getDatabase(), cardRid);
	}

	public static Cursor queryByCard(SQLiteDatabase db, String cardRid) {
        // Select all non-deleted items from table
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	builder.setTables("safebox_reminders");
    	String select = "card_rid=? and isdeleted=0";
    	Cursor cursor = builder.query(db,
    			null, select,
    			new String[] { cardRid }, null, null, null);
		return cursor;
	}

	public static void deleteReminder(String cardRid, String itemRid) {
        AppLog.logInfo("SafeboxReminder.deleteReminder(): cardRId=" + cardRid + " itemRId=" + itemRid);
		Long now = System.currentTimeMillis();

	    // Create new database entry
	    ContentValues values = new ContentValues();
	    values.putNull("card_rid");
	    values.putNull("item_rid");
	    values.putNull("event_time");
	    values.putNull("start_days");
	    values.putNull("time_mins");
	    values.putNull("repeat_hours");
	    values.putNull("yearly");
	    values.putNull("last_time");
	    values.putNull("card_title");
	    values.putNull("item_title");
	    values.put("modified", now);
	    values.put("isdeleted", 1); // true

	    // Update element value
	    SQLiteDatabase db = SafeboxDatabase.getDatabase();
	    db.update("safebox_reminders", values,
	    		"card_rid=? and item_rid=?",
	    		new String[] { cardRid, itemRid });
	}

	public void setCardRid (String cardRid) {
		this.cardRid = cardRid;
	}
	public void setItemRid (String itemRid) {
		this.itemRid = itemRid;
	}
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	public void setStartDays (int startDays) {
		this.startDays = startDays;
	}
	public void setTimeMins (int timeMins) {
		this.timeMins = timeMins;
	}
	public void setRepeatHours (int repeatHours) {
		this.repeatHours = repeatHours;
	}
	public void setYearly (boolean yearly) {
		this.yearly = yearly;
	}
	public void setLastTime (Long lastTime) {
		this.lastTime = lastTime;
	}
	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public void setModified(long modified) {
		this.modified = modified;
	}
}
