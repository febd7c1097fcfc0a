/*
 * Callback fired after a check box click updates its entry's checked flag.
 */
package com.calbetro.safeboxpro.adapter;

public interface SelectionChangeListener {
    public void onSelectionChanged();
}
