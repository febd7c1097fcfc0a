/*
 * Handles a tap on a gallery grid cell by reading the icon rid at that position from the adapter.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.AdapterView;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final SafeboxGalleryActivity activity;
	GalleryItemClickListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Vibro.doShort(activity.getContext());
		String rid = ((GalleryImageAdapter)activity.gridView.getAdapter()).getIdAt(position);
		AppLog.logInfo("GridView.OnItemClickListener(): rid="+rid);
		// In standalone mode a tap opens the image popup menu. Otherwise the tap picks an icon:
		// the rid is stored in newRid and the activity finishes.
		if(activity.standalone){
			activity.showImagePopupMenu(rid);
			
		}else{
			// The fixed all-ones id is accepted as is. Any other rid must be a built-in icon or
			// have an icon file, otherwise a toast explains it cannot be selected and the activity
			// stays open.
			if(rid.equals("11111111-1111-1111-1111-111111111111") || SafeboxIcon.isBuiltinRid(rid) || SafeboxIcon.hasIconFile(rid)){
				activity.newRid = rid;
				activity.finish();
			}else{
				Toaster.shortInfo(activity.getContext(), R.string.broken_image_cant_be_selected);
			}
		}
	}
}
