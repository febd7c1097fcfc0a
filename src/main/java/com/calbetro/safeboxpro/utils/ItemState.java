/*
 * Pairs an integer id with a value and flagged/checked marks, and offers linear searches over a
 * raw List whose elements must all be ItemState, because each one is cast.
 */
package com.calbetro.safeboxpro.utils;

import java.util.Iterator;
import java.util.List;

public class ItemState 
{
	public int id;
	public int value = 0;
	public boolean flagged = false;
	public boolean checked = false;
	
	public ItemState(int id_, int value_)
	{
		id = id_;
		value = value_;
	}
	
	public static boolean containsId(List list, int id)
	{
		Iterator i = list.iterator();
		while (i.hasNext())
		{
			ItemState item = (ItemState) i.next();
			if (item.id == id)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Stops at the first element with the id, or returns null when none has it.
	 */
	public static ItemState findById(List list, int id)
	{
		Iterator i = list.iterator();
		ItemState result = null;
		while (i.hasNext())
		{
			ItemState cur = (ItemState) i.next();
			if (cur.id == id)
			{
				result = cur;
				break;
			}
		}
		
		return result;
	}
}
