package com.calbetro.utils;

import java.io.File;

/**
 * Answer of SafHelper.checkPath: exactly one of these is called for each check.
 */
public interface ISafHelper {
    /**
     * The folder can be written; useSaf tells whether it has to be written through the Storage
     * Access Framework (FileUtils.getDocumentFile) rather than plain file access.
     */
    void onSuccess(File path, boolean useSaf);

    /**
     * The user closed the question or the folder picker.
     */
    void onCancel();

    /**
     * The folder cannot be written either way.
     */
    void onRestrictedOrFault();
}
