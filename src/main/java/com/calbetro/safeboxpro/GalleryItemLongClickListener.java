/*
 * Handles a long press on a gallery grid cell: it looks up the icon rid at that position, logs it,
 * and opens the image popup menu in any mode.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.AdapterView;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Vibro;

class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SafeboxGalleryActivity activity;
	GalleryItemLongClickListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Vibro.doShort(activity.getContext());
		String rid = ((GalleryImageAdapter)activity.gridView.getAdapter()).getIdAt(position);
		AppLog.logInfo("GridView.OnItemLongClickListener(): position="+position+"; rid="+rid);
		activity.showImagePopupMenu(rid);
		// Returning true consumes the long press, so AdapterView does not also deliver a normal
		// item click.
		return true;
	}
			
}
