package com.calbetro.safeboxpro.chooser;

import java.util.Comparator;

/**
 * Orders names as strings ignoring case; it throws if given objects that are not String.
 */
class CaseInsensitiveComparator implements Comparator {
    final FileSelector selector;

    public int compareNamesIgnoreCase(String s, String s1) {
        return s.compareToIgnoreCase(s1);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareNamesIgnoreCase((String)obj, (String)obj1);
    }

    CaseInsensitiveComparator(FileSelector fileselector) {
        selector = fileselector;
    }
}
