/*
 * Receives the export result code and the path of the XML file that was written.
 */
package com.calbetro.safeboxpro.tasks;

public interface ExportCallback {
	public void onExportResult(int result, String filePath);
}
