/*
 * Maps the image viewer's popup-menu indices 1 to 6 to actions, each preceded by a short
 * vibration. Indices 1 and 2 rotate the view and start a background bitmap rotation. Indices 3 and
 * 4 open the file view screen to share or restore the file. When the app is restricted, 5 and 6
 * show the license dialog instead. Any other index only vibrates.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.utils.Vibro;

/**
 * Обработчик выбора пункта меню в окне просмотра изображения
 */
class ImageViewerMenuListener implements PopupMenuCallback {
    @Override
    public void onDismissed() {
    }

    ImageViewerMenuListener(SafeboxImageviewerActivity parentActivity) {
	super();
	activity = parentActivity;
    }

    final SafeboxImageviewerActivity activity;

    @Override
    public void onItemSelected(int idx) {

	Vibro.doShort(activity.getContext());
	switch (idx) {
	case 1:
	    // Adding 270 modulo 360 keeps the angle in 0..359: 0 becomes 270, and 90 becomes 0.
	    activity.rotation = (activity.rotation + 270) % 360;
	    // The view's frame is recomputed from the original bounds at the new total angle before
	    // the bitmap itself is rotated in the background.
	    activity.imageView.setOrigRect(ImageThumbnails.rotateRect(activity.imageBounds, activity.rotation));
	    new RotateBitmapTask(activity, activity.getContext(), 270f).execute();
	    break;
	case 2:
	    activity.rotation = (activity.rotation + 90) % 360;
	    activity.imageView.setOrigRect(ImageThumbnails.rotateRect(activity.imageBounds, activity.rotation));
	    new RotateBitmapTask(activity, activity.getContext(), 90f).execute();
	    break;
	case 3:
	    activity.startActivity(new Intent(activity.getContext(), SafeboxFileViewActivity.class)
		    .putExtra("fileRId", activity.file.getFileRId()).putExtra("action", SafeboxFileViewActivity.ACTION_SHARE));
	    break;
	case 4:
	    activity.startActivity(new Intent(activity.getContext(), SafeboxFileViewActivity.class)
		    .putExtra("fileRId", activity.file.getFileRId()).putExtra("action", SafeboxFileViewActivity.ACTION_RESTORE));
	    break;
	case 5:
	    if (AppSettings.isRestricted()) {
		SafeboxActivity.showNoLicenseDialog(activity.getContext());
	    } else if (activity.isRotationChanged()) {
		// If the rotation differs from the saved one, the user is asked to save or discard it
		// before editing starts.
		activity.confirmSaveOnFinishDialog(new ProtectedActionCallback(ImageViewerMenuListener.this));
	    } else {
		activity.startEditActivity();
	    }
	    break;
	case 6:
	    if (AppSettings.isRestricted()) {
		SafeboxActivity.showNoLicenseDialog(activity.getContext());
	    } else {
		activity.createIconInGallery();
	    }
	    break;
	}
    }
}
