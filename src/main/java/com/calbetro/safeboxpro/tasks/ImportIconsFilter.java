package com.calbetro.safeboxpro.tasks;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the icon bodies to copy from the free edition's icons folder: every regular file, since
 * each is copied under its own name; folders are skipped.
 */
class ImportIconsFilter implements FilenameFilter {
	final ImportFreeDbTask task;

	ImportIconsFilter(ImportFreeDbTask task) {
		this.task = task;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return new File(dir, filename).isFile();
	}
}
