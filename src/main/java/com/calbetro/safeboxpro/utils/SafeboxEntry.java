/*
 * Holds one safe entry's fields in memory. Each public constructor delegates to the private
 * initialize, and they differ in what they fix: the two short ones give zero times, a null uuid
 * and no reminder status, and only the one taking extraData derives hidden from the title. After
 * construction, only favorite, alias, checked, sortOrder, groupId and colorIndex have setters;
 * every other field is read-only.
 */
package com.calbetro.safeboxpro.utils;

import java.util.UUID;

public class SafeboxEntry {
    /**
     * Plain numeric type codes 0 to 12 stored in type; the four-argument constructor uses the
     * literal 11, equal to TYPE_11.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
	
	public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;

    private int type;
    private boolean favorite = false;
    private String title;
	private String username;
	private String password;
    private String url;
	private String notes;
	/**
	 * Null unless the extraData constructor supplies it.
	 */
	private String extraData = null;
	private long createdTime;
	/**
	 * Null for entries built by the two short constructors; nothing here generates one.
	 */
	private UUID uuid;
    private int strength;
	private long modifiedTime;
    private long lastUsedTime;
    private int iconIndex;
    private long expiryTime;
    private boolean checked = false;
    private boolean hidden = false;
    /**
     * When null, getDisplayName falls back to title.
     */
    private String alias = null;
    /**
     * Null when not supplied; the two short constructors always leave it null.
     */
    private ReminderStatus reminderStatus = null;
    private int sortOrder = 0;
    private int groupId = 0;
    private int colorIndex = 0;

    public SafeboxEntry(int type, String title) {
        // Leaves username and password null but url and notes as empty strings, with all times and
        // counters at 0.
        initialize(type, title, null, null, "", "", false, 0, null, 0, 0, 0, 0, 0, null, false, null);
    }

    public SafeboxEntry(int type, String title, String username, String password, String url, String notes, boolean favorite, long createdTime, UUID uuid, long modifiedTime, long lastUsedTime, int strength, int iconIndex, long expiryTime, ReminderStatus reminderStatus) {
        // hidden is fixed to false and extraData to null here, unlike the constructor below.
        initialize(type, title, username, password, url, notes, favorite, createdTime, uuid, modifiedTime, lastUsedTime, strength, iconIndex, expiryTime, null, false, reminderStatus);
    }
	
	public SafeboxEntry(int type, String title, String username, String password, String url, String notes, boolean favorite, long createdTime, UUID uuid, long modifiedTime, long lastUsedTime, int strength, int iconIndex, long expiryTime, String extraData, ReminderStatus reminderStatus) {
        // hidden is not passed in; it is computed from the title by SafeboxFolder.isInTrash.
        initialize(type, title, username, password, url, notes, favorite, createdTime, uuid, modifiedTime, lastUsedTime, strength, iconIndex, expiryTime, extraData, SafeboxFolder.isInTrash(title), reminderStatus);
	}
	
    public SafeboxEntry(String title, String password, String url, String notes) {
        // Type is fixed at 11 (TYPE_11) and username is left null.
        initialize(11, title, null, password, url, notes, false, 0, null, 0, 0, 0, 0, 0, null, false, null);
    }

    /**
     * alias, checked, sortOrder, groupId and colorIndex are left out here, so every constructor
     * keeps their defaults until the setters are called.
     */
    private void initialize(int type, String title, String username, String password, String url, String notes, boolean favorite, long createdTime, UUID uuid, long modifiedTime, long lastUsedTime, int strength, int iconIndex, long expiryTime, String extraData, boolean hidden, ReminderStatus reminderStatus) {
        this.type = type;
        this.title = title;
        this.username = username;
        this.password = password;
        this.url = url;
        this.notes = notes;
        this.favorite = favorite;
        this.createdTime = createdTime;
        this.uuid = uuid;
        this.modifiedTime = modifiedTime;
        this.lastUsedTime = lastUsedTime;
        this.strength = strength;
        this.iconIndex = iconIndex;
        this.expiryTime = expiryTime;
        this.extraData = extraData;
        this.hidden = hidden;
        this.reminderStatus = reminderStatus;
    }

    public int getType() { return type; }
    public void setAlias(String alias) {this.alias = alias; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public String getTitle() {
        return title;
    }
    public void setChecked(boolean checked) { this.checked = checked; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getUsername() {
        return username;
    }
    public void setColorIndex(int colorIndex) { this.colorIndex = colorIndex; }
    public String getPassword() { return password; }
    public String getUrl() {
        return url;
    }
    public String getNotes() {
        return notes;
    }
    public boolean isFavorite() {
        return favorite;
    }
    public long getCreatedTime() { return createdTime; }
	public UUID getUuid() { return uuid; }
    public long getModifiedTime() {
        return modifiedTime;
    }
    public long getLastUsedTime() {
        return lastUsedTime;
    }
    public int getStrength() {
        return strength;
    }
    public int getIconIndex() { return iconIndex; }
    public long getExpiryTime() { return expiryTime; }
	public String getExtraData() { return extraData; }
    public boolean isChecked() { return checked; }
    public boolean isHidden() { return hidden; }
    public ReminderStatus getReminderStatus() { return reminderStatus; }

    /**
     * Returns the alias whenever one is set, even an empty one; e.g. alias "" with title "Bank"
     * yields "".
     */
    public String getDisplayName() { return alias != null ? alias : title; }
    public boolean hasAlias() { return alias != null; }
    public String getAlias() { return alias; }
    public int getSortOrder() { return sortOrder; }
    public int getGroupId() { return groupId; }
    public int getColorIndex() { return colorIndex; }
}
