/*
 * Delayed check from FavouritesLoadTask that publishes the getting-list message, which opens the
 * progress dialog, only while loading is still true.
 */
package com.calbetro.safeboxpro;

class ProgressUpdateRunnable implements Runnable
{
	final FavouritesLoadTask task;
	ProgressUpdateRunnable(FavouritesLoadTask task){
		this.task = task;
	}

	@Override
	public void run() {
		if(this.task.loading)
			this.task.publishMessage(this.task.activity.getString(R.string.getting_list));
	}
}
