/*
 * Posted after a favourites load to show the list again, playing its layout animation only if
 * settings enable animation and the task's animate flag is false.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;

class ListShowRunnable implements Runnable
{
	final FavouritesLoadTask task;
	ListShowRunnable(FavouritesLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.activity.getListView().setVisibility(View.VISIBLE);
		if(AppSettings.isAnimationEnabled()) {
			if(!this.task.animate)
				this.task.activity.getListView().startLayoutAnimation();
		}
	}
}
