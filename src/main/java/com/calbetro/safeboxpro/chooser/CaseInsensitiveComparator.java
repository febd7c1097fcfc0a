/*
 * Orders file names alphabetically regardless of letter case, for places that need a raw
 * Comparator over String entries.
 */
package com.calbetro.safeboxpro.chooser;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {
    final FileSelector selector;

    public int compareNamesIgnoreCase(String first, String second) {
        return first.compareToIgnoreCase(second);
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast to String, so any other type fails with ClassCastException.
        return compareNamesIgnoreCase((String)first, (String)second);
    }

    CaseInsensitiveComparator(FileSelector selector) {
        this.selector = selector;
    }
}
