package com.calbetro.safeboxpro.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Counts the encrypted file bodies in a database's Files folder towards its size: every regular
 * file, no folders.
 */
class FilesFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		// Directories, and paths that do not exist, give false.
		return file.isFile();
	}
}
