/*
 * Orders SafeboxEntry objects by the mode fixed at construction: mode 1 by url descending ignoring
 * case, modes 2 to 11 in ascending and descending pairs over modified, expiry, created and
 * last-used times and strength, mode 12 by ascending icon index, and any other mode by ascending
 * url ignoring case. FolderListAdapter creates it through createComparator.
 */
package com.calbetro.safeboxpro.adapter;

import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.Comparator;

class SortComparator implements Comparator {
    private final int sortMode;

    SortComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    public int compareByMode(final SafeboxEntry item1, final SafeboxEntry item2) {
        // Url orders call compareToIgnoreCase on an entry's url, so both urls must be non-null.
        if (sortMode == 1) {
            return(item2.getUrl().compareToIgnoreCase(item1.getUrl()));
        }
        // From 2 to 11 each even mode is ascending and the next odd mode descending: mode 5 puts
        // an expiry time of 200 before 100.
        if (sortMode == 2) {
            // Values are boxed and compared rather than subtracted, so a large difference between
            // two longs cannot overflow into a wrong sign.
            Long uId1 = Long.valueOf(item1.getModifiedTime());
            Long uId2 = Long.valueOf(item2.getModifiedTime());
            return(uId1.compareTo(uId2));
        }
        if (sortMode == 3) {
            Long uId1 = Long.valueOf(item1.getModifiedTime());
            Long uId2 = Long.valueOf(item2.getModifiedTime());
            return(uId2.compareTo(uId1));
        }
        if (sortMode == 4) {
            Long uId1 = Long.valueOf(item1.getExpiryTime());
            Long uId2 = Long.valueOf(item2.getExpiryTime());
            return(uId1.compareTo(uId2));
        }
        if (sortMode == 5) {
            Long uId1 = Long.valueOf(item1.getExpiryTime());
            Long uId2 = Long.valueOf(item2.getExpiryTime());
            return(uId2.compareTo(uId1));
        }
        if (sortMode == 6) {
            Long uId1 = Long.valueOf(item1.getCreatedTime());
            Long uId2 = Long.valueOf(item2.getCreatedTime());
            return(uId1.compareTo(uId2));
        }
        if (sortMode == 7) {
            Long uId1 = Long.valueOf(item1.getCreatedTime());
            Long uId2 = Long.valueOf(item2.getCreatedTime());
            return(uId2.compareTo(uId1));
        }
        if (sortMode == 8) {
            Long uId1 = Long.valueOf(item1.getLastUsedTime());
            Long uId2 = Long.valueOf(item2.getLastUsedTime());
            return(uId1.compareTo(uId2));
        }
        if (sortMode == 9) {
            Long uId1 = Long.valueOf(item1.getLastUsedTime());
            Long uId2 = Long.valueOf(item2.getLastUsedTime());
            return(uId2.compareTo(uId1));
        }
        if (sortMode == 10) {
            Integer uId1 = Integer.valueOf(item1.getStrength());
            Integer uId2 = Integer.valueOf(item2.getStrength());
            return(uId1.compareTo(uId2));
        }
        if (sortMode == 11) {
            Integer uId1 = Integer.valueOf(item1.getStrength());
            Integer uId2 = Integer.valueOf(item2.getStrength());
            return(uId2.compareTo(uId1));
        }
        if (sortMode == 12) {
            Integer uId1 = Integer.valueOf(item1.getIconIndex());
            Integer uId2 = Integer.valueOf(item2.getIconIndex());
            return(uId1.compareTo(uId2));
        }

        // Fallback for mode 0, negatives and values above 12 such as 13: ascending url ignoring
        // case, so apple comes before Banana.
        return(item1.getUrl().compareToIgnoreCase(item2.getUrl()));
    }

    public int compare(Object o1, Object o2) {
        return(compareByMode((SafeboxEntry) o1, (SafeboxEntry) o2));
    }
}
