/*
 * Runs after a row tap: it closes the popup and then reports the chosen id. The cast to int loses
 * nothing, because ids start as ints in PopupMenuItem.
 */
package com.calbetro.safeboxpro.chooser;

class ItemSelectRunnable implements Runnable {
    final ItemClickListener itemListener;
    private final long id;

    ItemSelectRunnable(ItemClickListener itemListener, long id) {
        this.itemListener = itemListener;
        this.id = id;
    }

    @Override
    public void run() {
        itemListener.popup.dismiss();
        if (itemListener.popup.callback != null) {
            itemListener.popup.callback.onItemSelected((int) id);
        }
    }
}
