/*
 * Opens the icon gallery for the current template, passes its icon id as "rid" and flags the
 * activity as waiting for a result.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

class TemplateGalleryClickListener implements View.OnClickListener {

	final SafeboxTemplateEditActivity activity;

	TemplateGalleryClickListener(SafeboxTemplateEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(activity.getContext());

		activity.pendingResult = true;
		// template must be non-null here because its icon id is read.
		Intent intent = new Intent(activity.getContext(), SafeboxGalleryActivity.class).putExtra("rid", activity.template.getIconRid());
		// request code of the gallery pick
		activity.startActivityForResult(intent, 3);
	}

}
