/*
 * Orders FileRecord objects for FileListAdapter by the mode the adapter holds at the moment of
 * each comparison.
 */
package com.calbetro.safeboxpro.adapter;

import com.calbetro.safeboxpro.utils.FileRecord;

import java.util.Comparator;

class FileSortComparator implements Comparator {
    final FileListAdapter adapter;

    FileSortComparator(FileListAdapter outerAdapter2) {
        this.adapter = outerAdapter2;
    }

    public int compareItems(FileRecord object1, FileRecord object2) {
        // Mode 1 orders names Z to A, 2 and 3 order size ascending and descending, 4 and 5 order
        // modified time ascending and descending, and any other value orders names A to Z; names
        // ignore case.
        return adapter.sortMode == 1 ? object2.getName().compareToIgnoreCase(object1.getName()) : adapter.sortMode == 2 ? Long.valueOf(object1.getSize()).compareTo(object2.getSize()) : adapter.sortMode == 3 ? Long.valueOf(object2.getSize()).compareTo(object1.getSize()) : adapter.sortMode == 4 ? Long.valueOf(object1.getModified()).compareTo(object2.getModified()) : adapter.sortMode == 5 ? Long.valueOf(object2.getModified()).compareTo(object1.getModified()) : object1.getName().compareToIgnoreCase(object2.getName());
    }

    @Override
    public int compare(Object object, Object object2) {
        // Both arguments must be FileRecord objects, otherwise the casts throw.
        return compareItems((FileRecord) object, (FileRecord) object2);
    }
}
