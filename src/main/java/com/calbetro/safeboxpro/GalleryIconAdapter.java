/*
 * Fills the import grid: each cell shows one ImportedIcon's preview and one of three states chosen
 * from its existed and fileExists flags. Only icons not yet in the gallery get a visible checkbox,
 * and its changes are written back to the item through IconCheckChangeListener, so the item's
 * checked flag is what the import task later reads.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.util.ArrayList;

public class GalleryIconAdapter extends ArrayAdapter {
	/**
	 * Holds the same list passed to the superclass; cells are read from it by position.
	 */
	private ArrayList items;
	private int layoutResId;
	final SafeboxGalleryActivity activity;

	public GalleryIconAdapter(SafeboxGalleryActivity activity, Context context, int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.items = objects;
		this.layoutResId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		final ImportedIcon item = (ImportedIcon) this.items.get(position);

		// A recycled convertView is reused; only a missing view is inflated.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(this.layoutResId, parent, false);
		}

		ImageView imageViewPreview = (ImageView) v.findViewById(R.id.icon);
		SafeboxIcon.showIconBytesPlain(imageViewPreview, item.bytes);
		imageViewPreview.setBackgroundResource(R.drawable.image_gallery_frame);

		CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
		// The listener is attached before any setChecked call below, so a recycled cell's old
		// listener cannot write into a different item; setChecked then reports to this item's own
		// listener.
		checkBox.setOnCheckedChangeListener(new IconCheckChangeListener(this, item));

		final ImageView imageView2 = (ImageView) v.findViewById(R.id.unchecked_gray);
		final ImageView grayCheckIcon = (ImageView) v.findViewById(R.id.checked_gray);

		// In the gallery with its file present: nothing to import, so a gray unchecked mark takes
		// the checkbox's place.
		if (item.existed && item.fileExists) {
			checkBox.setVisibility(View.GONE);
			grayCheckIcon.setVisibility(View.GONE);
			imageView2.setVisibility(View.VISIBLE);
		} else if (item.existed && !item.fileExists) {
			checkBox.setVisibility(View.GONE);
			grayCheckIcon.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.GONE);
			checkBox.setChecked(true);
		} else {
			// Not in the gallery yet: the checkbox is shown and mirrors the item's checked flag.
			checkBox.setVisibility(View.VISIBLE);
			grayCheckIcon.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);

			if (item.checked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}

		return v;
	}
}
