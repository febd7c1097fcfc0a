/*
 * Performs the move down in the layout. For index 2, removing the row shifts the old index-3 row
 * to 2, and re-adding at 3 puts the moved row below it.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class MoveDownRunnable implements Runnable {

	final MoveDownAnimationListener listener;
	private final int index;
	private final View view;

	MoveDownRunnable(MoveDownAnimationListener listener, int index, final View view) {
		this.listener = listener;
		this.index = index;
		this.view = view;
	}

	@Override
	public void run() {
		listener.listener.activity.itemsLayout.removeViewAt(index);
		listener.listener.activity.itemsLayout.addView(view, index + 1);
	}

}
