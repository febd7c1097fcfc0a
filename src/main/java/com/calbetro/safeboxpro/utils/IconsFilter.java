package com.calbetro.safeboxpro.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Counts the encrypted icons and thumbnails in a database's Icons folder towards its size: every
 * regular file, no folders.
 */
class IconsFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		// Any directory, or a path that does not exist, gives false.
		return file.isFile();
	}
}
