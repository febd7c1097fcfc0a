/*
 * Orders SafeboxItem objects by ascending id through Integer.compareTo; ItemListAdapter uses it as
 * its default comparator.
 */
package com.calbetro.safeboxpro.adapter;

import com.calbetro.safeboxpro.utils.SafeboxItem;

import java.util.Comparator;

class ItemIdComparator implements Comparator {
    final ItemListAdapter adapter;

    ItemIdComparator(ItemListAdapter itemListAdapter) {
        this.adapter = itemListAdapter;
    }

    public int compareItems(final SafeboxItem item1, final SafeboxItem item2) {
        Integer id1 = item1.getId();
        Integer id2 = item2.getId();

        return(id1.compareTo(id2));
    }

    public int compare(Object o1, Object o2) {
        return(compareItems((SafeboxItem) o1, (SafeboxItem) o2));
    }
}
