package com.calbetro.safeboxpro.tasks;

/**
 * Picks the icon bodies to copy from the free edition's icons folder, by the same rule as the file
 * bodies: every regular file; folders are skipped.
 */
class ImportIconsFilter extends ImportFilesFilter {
	ImportIconsFilter(ImportFreeDbTask task) {
		// Adds nothing to ImportFilesFilter; only the type differs.
		super(task);
	}
}
