/*
 * Holds one option of a choice list (id, key, label, selection flag, optional bitmaps) plus static
 * helpers that turn a ChoiceItem array into parallel arrays or look up a label by id. Every helper
 * walks the array in order, so index i in getKeys and getSelections refers to the same option.
 */
package com.calbetro.safeboxpro.utils;

import android.graphics.Bitmap;

public class ChoiceItem 
{
	public int id;
	public String name;
	public String key;
	public String label;
	/**
	 * New options start selected, so a fresh array counts as fully checked.
	 */
	public boolean selected = true;
	public Bitmap icon = null;
	public Bitmap selectedIcon = null;
	
	public ChoiceItem(int id_, String name_, String key_, String label_)
	{
		id = id_;
		name = name_;
		key = key_;
		label = label_;
	}
	
	public static String getLabelById(ChoiceItem[] options, int id)
	{
		for (ChoiceItem option : options)
		{
			if (option.id == id)
				return option.label;
		}
		
		return null;
	}
	
	public static String[] getKeys(ChoiceItem[] options)
	{
		String[] keys = new String[options.length];

		int i = 0;
		for (ChoiceItem option : options)
		{
			keys[i++] = option.key;
		}
		
		return keys;
	}
	
	public static boolean[] getSelections(ChoiceItem[] options)
	{
		boolean[] selected = new boolean[options.length];

		int i = 0;
		for (ChoiceItem option : options)
		{
			selected[i++] = option.selected;
		}
		
		return selected;
	}
	
	/**
	 * Returns the id only when exactly one option is selected; e.g. options 2 and 7 both selected:
	 * 2 is stored, then 7 sees selectedId >= 0 and returns -1; none selected also gives -1.
	 */
	public static int getSingleSelectedId(ChoiceItem[] options)
	{
		int selectedId = -1;
		
		for (ChoiceItem option : options)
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
}
