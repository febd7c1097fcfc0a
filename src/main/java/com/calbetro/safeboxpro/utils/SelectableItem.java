/*
 * Same option record and array helpers as ChoiceItem, plus getById. Helpers walk the array in
 * order, so getKeys and getSelections line up by index with the input.
 */
package com.calbetro.safeboxpro.utils;

import android.graphics.Bitmap;

public class SelectableItem 
{
	public int id;
	public String name;
	public String key;
	public String label;
	/**
	 * Options start selected, so a fresh array counts as fully checked.
	 */
	public boolean selected = true;
	public Bitmap icon = null;
	public Bitmap selectedIcon = null;
	
	public SelectableItem(int id, String name, String key, String label)
	{
		this.id = id;
		this.name = name;
		this.key = key;
		this.label = label;
	}
	
	public static String getLabelById(SelectableItem[] options, int id)
	{
		for (SelectableItem option : options)
		{
			if (option.id == id)
				return option.label;
		}
		
		return null;
	}
	
	public static String[] getKeys(SelectableItem[] options)
	{
		String[] keys = new String[options.length];

		int i = 0;
		for (SelectableItem option : options)
		{
			keys[i++] = option.key;
		}
		
		return keys;
	}
	
	public static boolean[] getSelections(SelectableItem[] options)
	{
		boolean[] selected = new boolean[options.length];

		int i = 0;
		for (SelectableItem option : options)
		{
			selected[i++] = option.selected;
		}
		
		return selected;
	}
	
	/**
	 * Returns an id only when exactly one option is selected; e.g. options 4 and 9 both selected:
	 * 4 is stored, then 9 sees selectedId >= 0 and returns -1; none selected also gives -1.
	 */
	public static int getSingleSelectedId(SelectableItem[] options)
	{
		int selectedId = -1;
		
		for (SelectableItem option : options)
		{
			if (option.selected)
			{
				// If more than one is checked
				if (selectedId >= 0)
					return -1;
				selectedId = option.id;
			}
		}
		
		return selectedId;
	}
	
	/**
	 * Linear scan: when ids repeat, the earliest option wins; returns null when none matches.
	 */
	public static SelectableItem getById(SelectableItem[] options, int id)
	{
		for (SelectableItem item : options)
		{
			if (item.id == id)
			{
				return item;
			}
		}
		
		return null;
	}
}
