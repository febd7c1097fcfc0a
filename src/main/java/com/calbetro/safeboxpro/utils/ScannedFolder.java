/*
 * Collects ScannedFolderObject entries for files and directories and keeps running totals: a
 * folder count, a file count and the summed byte size of files. Totals change as entries are added
 * or removed. Lookups scan the list in insertion order. The name and path filters treat their
 * argument as a Java regular expression that must match the whole string.
 */
package com.calbetro.safeboxpro.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScannedFolder 
{
	public static final String TAG = "ScannedFolder";
	
	private int folderCount = 0;
	private int fileCount = 0;
	private long totalSize = 0;
	
	/**
	 * Raw list; every element must be a ScannedFolderObject, since each reader casts it.
	 */
	private List items = new ArrayList();
	
	public int size()
	{
		return items.size();
	}
	
	/**
	 * The label is compared with TextUtils.equals, so two nulls match. The name is a regex:
	 * ".*\\.jpg" matches "a.jpg", but "jpg" does not. The first match in insertion order wins.
	 */
	public ScannedFolderObject findItem(String label, String name)
	{
		for (int i = 0; i < items.size(); i++)
		{
			ScannedFolderObject obj = (ScannedFolderObject) items.get(i);
			
			if (TextUtils.equals(label, obj.getLabel()))
				if (obj.getName().matches(name))
					return obj;
		}
		
		return null;
	}
	
	/**
	 * Wraps the file under a new random key and returns that key so the caller can find the entry
	 * again.
	 */
	public String addFile(File file, String label)
	{
		ScannedFolderObject obj = new ScannedFolderObject(file, label);
		
		if (obj.isDirectory())
			folderCount++;
		else if (obj.isFile())
		{
			fileCount++;
			
			totalSize += obj.getSize();
		}
		
		items.add(obj);
		
		return obj.getKey();
	}
	
	/**
	 * Subtracts the size recorded when the entry was created rather than the file's current
	 * length, which keeps totalSize consistent with what addFile added.
	 */
	public void removeItem(ScannedFolderObject item)
	{
		if (item.isFile())
		{
			fileCount--;
			
			totalSize -= item.getSize();
		}
		
		items.remove(item);
	}
	
	/**
	 * Counts the entry the same way as addFile, but keeps the caller's key and returns nothing.
	 */
	public void addEntry(File file, String key, String label)
	{
		ScannedFolderObject obj = new ScannedFolderObject(file, key, label);
		
		if (obj.isDirectory())
			folderCount++;
		else if (obj.isFile())
		{
			fileCount++;
			
			totalSize += obj.getSize();
		}
		
		items.add(obj);
	}
	
	public ScannedFolderObject[] getItemsMatching(String path)
	{
		List objectList = new ArrayList();
		
		for (int i = 0; i < items.size(); i++)
		{
			// Get object
			ScannedFolderObject objEntry = (ScannedFolderObject) items.get(i);
			
			// Matches against File.toString(), the path as given to the File, so the pattern must
			// cover that whole path.
			if (objEntry.getFile().toString().matches(path))
				objectList.add(objEntry);
		}
		
		return (ScannedFolderObject[]) objectList.toArray(new ScannedFolderObject[objectList.size()]);
	}
	
	public long getTotalSize()
	{
		return totalSize;
	}

	public int getFolderCount()
	{
		return folderCount;
	}

	public int getFileCount()
	{
		return fileCount;
	}
	
	public ScannedFolderObject[] getFolders()
	{
		List objectList = new ArrayList();
		
		for (int i = 0; i < items.size(); i++)
		{
			// Get object
			ScannedFolderObject objEntry = (ScannedFolderObject) items.get(i);
			
			if (objEntry.isDirectory())
				objectList.add(objEntry);
		}
		
		return (ScannedFolderObject[]) objectList.toArray(new ScannedFolderObject[objectList.size()]);
	}
	
	public ScannedFolderObject[] getFiles()
	{
		List objectList = new ArrayList();
		
		for (int i = 0; i < items.size(); i++)
		{
			// Get object
			ScannedFolderObject objEntry = (ScannedFolderObject) items.get(i);
			
			if (objEntry.isFile())
				objectList.add(objEntry);
		}
		return (ScannedFolderObject[]) objectList.toArray(new ScannedFolderObject[objectList.size()]);
	}
}
