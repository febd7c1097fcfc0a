/*
 * Performs the move up in the layout. For index 3, the row is removed and re-added at 2, which
 * pushes the previous row from 2 to 3.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class MoveUpRunnable implements Runnable {

	final MoveUpAnimationListener listener;
	private final int index;
	private final View view;

	MoveUpRunnable(MoveUpAnimationListener listener, int index, final View view) {
		this.listener = listener;
		this.index = index;
		this.view = view;
	}

	@Override
	public void run() {
		listener.listener.activity.itemsLayout.removeViewAt(index);
		listener.listener.activity.itemsLayout.addView(view, index - 1);
	}

}
