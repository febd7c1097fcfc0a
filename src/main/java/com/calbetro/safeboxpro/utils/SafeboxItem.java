package com.calbetro.safeboxpro.utils;

import java.util.UUID;

/**
 * One row of the drag-sort list: a folder or card as the caller passed it in its items bundle.
 * The id is the row's place in the list (the stored sequence), which the list sorts by.
 */
public class SafeboxItem
{
	private final int id;
	/**
	 * type and uuid are fixed at construction; only the state icon changes afterwards.
	 */
	private final int type;
	private final String key;
	private final String iconRid;
	private final String title;
	private final String description;
	private final UUID uuid;
	/**
	 * Zero until setStateIcon is called; the constructor never sets it.
	 */
	private int stateIcon = 0;

	public SafeboxItem(int id, int type, String key, String iconRid, String title, String description, UUID uuid)
	{
		this.id = id;
		this.type = type;
		this.key = key;
		this.iconRid = iconRid;
		this.title = title;
		this.description = description;
		this.uuid = uuid;
	}

	public int getId()
	{
		return id;
	}

	/** The key of this item's entry in the items bundle (its rid). */
	public String getKey()
	{
		return key;
	}

	public String getIconRid()
	{
		return iconRid;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	/** The custom icon's UUID, or null. */
	public UUID getUuid()
	{
		return uuid;
	}

	/** The drawable that marks the row's state (for example unchanged). */
	public void setStateIcon(int stateIcon)
	{
		this.stateIcon = stateIcon;
	}
}
