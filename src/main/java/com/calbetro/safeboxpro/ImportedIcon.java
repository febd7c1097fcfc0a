package com.calbetro.safeboxpro;

import java.util.UUID;

/**
 * One icon read from an icon pack, as the import list shows it and the import task stores it.
 */
class ImportedIcon {
	final SafeboxGalleryActivity activity;
	/** The icon's id in the pack, which becomes its rid in the gallery. */
	final UUID rid;
	/** The decrypted image data. */
	final byte[] bytes;
	/** Chosen for import. */
	boolean checked;
	/** Already in the gallery; such an icon cannot be chosen or unchosen. */
	final boolean existed;
	/** Its encrypted file is present. */
	final boolean fileExists;

	/**
	 * checked is the only field that can change after construction; the rest fix the icon's state
	 * as found when read.
	 */
	ImportedIcon(SafeboxGalleryActivity activity, UUID rid, byte[] bytes, boolean checked, boolean existed, boolean fileExists) {
		this.activity = activity;
		this.rid = rid;
		this.bytes = bytes;
		this.checked = checked;
		this.existed = existed;
		this.fileExists = fileExists;
	}
}
