/*
 * Lets the user reorder safebox items by dragging and hands the new order back to the caller.
 * onCreate unpacks the "itemsBundle" extra, whose entries are sub-bundles keyed by item key, into
 * SafeboxItem objects sorted by the adapter's comparator. The drop listener moves items inside the
 * adapter, and the save button writes each item's final position into the same bundle as
 * "sequence" before finishing with RESULT_OK. The lifecycle hooks start the delay locker on pause,
 * unless a result is awaited, and cancel it on resume and destroy.
 */
package com.calbetro.safeboxpro;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mobeta.android.dslv.DragSortListView;
import com.calbetro.safeboxpro.adapter.ItemListAdapter;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxItem;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class SafeboxDragsortlistActivity extends ListActivity implements OnClickListener {
	Context context;
	/**
	 * When true, onPause skips starting the delay locker; onActivityResult resets it to false.
	 */
	private boolean awaitingResult = false;
	ItemListAdapter adapter;
	private DragSortListView dragListView;
	private View saveButton;
	private ArrayList items;
	/**
	 * The caller's bundle, updated in place on save, so fields other than "sequence" go back
	 * unchanged.
	 */
	private Bundle itemsBundle;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logInfo("SafeboxDragsortlist.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
		awaitingResult = false;
	}
	
	public void onClick(View v) {
		Vibro.doShort(getApplicationContext());
		AppLog.logInfo("SafeboxDragsortlist.onClick()");
		
		switch (v.getId()) {
		case R.id.topbar_save_button:
			AppLog.logInfo("SafeboxDragsortlist.save() count=" + adapter.getCount());
			// store the new order as 1-based sequence numbers
			for (int i = 0; i < adapter.getCount(); i++) {
				SafeboxItem item = (SafeboxItem) adapter.getItem(i);
				// Looks up the sub-bundle by the item's key, the same key it was loaded under in
				// onCreate; for example, the item shown first gets sequence 1.
				itemsBundle.getBundle(item.getKey()).putInt("sequence", i + 1);
			}
			setResult(RESULT_OK, new Intent().putExtra("itemsBundle", itemsBundle));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo("SafeboxDragsortlist.onConfigurationChanged()");

		AppSettings.applyConfiguration(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppSettings.applyConfiguration(this);
		
		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}

		AppSettings.initActivity(this, savedInstanceState);
		
		setContentView(R.layout.safebox_dragsortlist);

		context = this;
		
		AppLog.logInfo("SafeboxDragsortlist.onCreate()");

		findViewById(R.id.topbar_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		
		itemsBundle = intent.getBundleExtra("itemsBundle");
		
		saveButton = findViewById(R.id.topbar_save_button);
		saveButton.setOnClickListener(this);

		dragListView = (DragSortListView) getListView();
		
		dragListView.setDivider(null);
		
		dragListView.setDropListener(new DragSortListView.DropListener() {
			public void drop(int from, int to) {
				// The item is captured before removal, because after the remove call getItem(from)
				// would return its neighbour; dragging from 2 to 0 removes the third item and
				// reinserts it at the top.
				SafeboxItem item = (SafeboxItem) adapter.getItem(from);
				adapter.remove((SafeboxItem) adapter.getItem(from));
				adapter.insert(item, to);
			}
		});
		
		dragListView.setRemoveListener(new DragSortListView.RemoveListener() {
			public void remove(int position) {
				((SafeboxItem) adapter.getItem(position)).setStateIcon(R.drawable.item_unchanged);
				adapter.notifyDataSetChanged();
			}
		});
		
		items = new ArrayList();
		for (String key : itemsBundle.keySet()) {
			Bundle bundle = itemsBundle.getBundle(key);
			String uuidString = bundle.getString("uuid");
			// A missing "sequence" reads as 0 from the Bundle, and a missing "uuid" gives a null
			// UUID.
			items.add(new SafeboxItem(bundle.getInt("sequence"),
								 bundle.getInt("type"),
								 key,
								 bundle.getString("iconRId"),
								 bundle.getString("title"),
								 bundle.getString("description"),
								 uuidString != null ? UUID.fromString(uuidString) : null));
		}
		adapter = new ItemListAdapter(context, R.layout.safebox_folder_item, items);
		
		// The comparator belongs to the adapter, so sorting has to wait until the adapter exists;
		// it runs before the list is attached.
		Collections.sort(items, adapter.comparator);
		
		setListAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		AppLog.logInfo("SafeboxDragsortlist.onDestroy()");
		DelayLocker.cancel(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (!awaitingResult) {
			// Pausing arms the delay locker, so leaving the screen for long enough can lock the
			// app.
			DelayLocker.start(this);
		}
		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Returning before the delay runs out cancels the pending lock.
		DelayLocker.cancel(this);

        AppSettings.onActivityResume(this);

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.logInfo("SafeboxDragsortlist.onSaveInstanceState()");

		AppSettings.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
