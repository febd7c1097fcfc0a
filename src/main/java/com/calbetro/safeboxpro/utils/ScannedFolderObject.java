/*
 * Snapshot of one file or directory taken at construction: whether it is a directory, its length
 * in bytes if it is not, plus a key and a label. Static helpers total sizes and count each kind
 * over an array.
 */
package com.calbetro.safeboxpro.utils;

import java.io.File;
import java.util.UUID;

public class ScannedFolderObject 
{
	public static final String TAG = "ScannedFolderObject";
	
	private File file;
	private boolean directory;
	private long size = 0;
	private String key = null;
	private String label = null;
	
	public ScannedFolderObject(File file, String label)
	{
		super();
		
		initialize(file, UUID.randomUUID().toString(), label);
	}

	public ScannedFolderObject(File file, String key, String label)
	{
		super();
		
		initialize(file, key, label);
	}
	
	/**
	 * Queries the file system once, so later changes to the file are not reflected. Anything that
	 * is not a directory, including a missing path, counts as a file, and File.length() gives 0
	 * when the file does not exist.
	 */
	public void initialize(File f, String k, String l)
	{
		key = k;
		label = l;
		file = f;
		
		if (file.isDirectory())
		{
			directory = true;
		}
		else
		{
			directory = false;
			size = file.length();
		}
	}
	
	public String getKey()
	{
		return key;
	}

	public String getLabel()
	{
		return label;
	}

	public File getFile() 
	{
		return file;
	}
	
	public String getPath() {

		return file.getPath();
	}

	public String getName() 
	{
		return file.getName();
	}

	public boolean isFile() 
	{
		return !directory;
	}
	
	public boolean isDirectory() 
	{
		return directory;
	}
	
	public long getSize() 
	{
		return size;
	}
	
	/**
	 * Directories are skipped, and their size stays 0 anyway, so only file lengths are summed.
	 */
	public static long sumSize(ScannedFolderObject[] objects)
	{
		long totalSize = 0;
		
		for (ScannedFolderObject obj : objects)
		{
 			if (obj.isFile())
			{
				totalSize += obj.getSize();
			}
		}
		
		return totalSize;
	}
	
	public static int countDirectories(ScannedFolderObject[] objects)
	{
		int countDirectory = 0;
		
		for (ScannedFolderObject obj : objects)
		{
 			if (obj.isDirectory())
			{
 				countDirectory++;
			}
		}
		
		return countDirectory;
	}
	
	public static int countFiles(ScannedFolderObject[] objects)
	{
		int countFile = 0;
		
		for (ScannedFolderObject obj : objects)
		{
 			if (obj.isFile())
			{
				countFile++;
			}
		}
		
		return countFile;
	}
}
