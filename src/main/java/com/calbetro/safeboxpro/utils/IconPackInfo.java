package com.calbetro.safeboxpro.utils;

/**
 * One downloadable icon pack as the IconPacks.json list describes it: the alias names the pack
 * file (alias + ".sbip"), size is that file's length in bytes.
 */
public class IconPackInfo
{
	private final String alias;
	private final String title;
	private final String description;
	private final int count;
	private final int size;

	/**
	 * Stores the values as given, with no checks; size is an int, so a pack file above
	 * Integer.MAX_VALUE bytes cannot be described.
	 */
	public IconPackInfo(String alias, String title, String description, int count, int size)
	{
		this.alias = alias;
		this.title = title;
		this.description = description;
		this.count = count;
		this.size = size;
	}

	public String getAlias()
	{
		return alias;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public int getCount()
	{
		return count;
	}

	public int getSize()
	{
		return size;
	}
}
