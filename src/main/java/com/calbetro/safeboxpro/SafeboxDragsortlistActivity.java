package com.calbetro.safeboxpro;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mobeta.android.dslv.DragSortListView;
import com.calbetro.safeboxpro.adapters.DragSortAdapter;
import com.calbetro.safeboxpro.utils.ActivityUtils;
import com.calbetro.safeboxpro.utils.LockTimer;
import com.calbetro.safeboxpro.utils.Logger;
import com.calbetro.safeboxpro.utils.SafeboxItem;
import com.calbetro.utils.ClickFeedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Lets the user reorder the items passed in "itemsBundle" by dragging, and returns the same bundle
 * with each entry's "sequence" rewritten to match the new order.
 */
public class SafeboxDragsortlistActivity extends ListActivity implements OnClickListener {
	Context context;
	private boolean awaitingResult = false;
	DragSortAdapter adapter;
	private DragSortListView dragListView;
	private View saveButton;
	private ArrayList items;
	private Bundle itemsBundle;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("SafeboxDragsortlist.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
		awaitingResult = false;
	}
	
	public void onClick(View v) {
		ClickFeedback.perform(getApplicationContext());
		Logger.debug("SafeboxDragsortlist.onClick()");
		
		switch (v.getId()) {
		case R.id.topbar_save_button:
			Logger.debug("SafeboxDragsortlist.save() count=" + adapter.getCount());
			// store the new order as 1-based sequence numbers
			for (int i = 0; i < adapter.getCount(); i++) {
				SafeboxItem item = (SafeboxItem) adapter.getItem(i);
				// Each item's key came from itemsBundle.keySet() in onCreate, so the nested bundle
				// exists. Existing sequence values are overwritten, giving 1..count with no gaps.
				// For example, three items end up as 1, 2 and 3.
				itemsBundle.getBundle(item.getKey()).putInt("sequence", i + 1);
			}
			// The caller receives the original bundle with only "sequence" changed. Leaving with
			// the back button returns no result.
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
		Logger.debug("SafeboxDragsortlist.onConfigurationChanged()");

		ActivityUtils.applyConfiguration(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.applyConfiguration(this);
		
		if (ActivityUtils.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}

		ActivityUtils.restoreState(savedInstanceState);
		
		setContentView(R.layout.safebox_dragsortlist);

		context = this;
		
		Logger.debug("SafeboxDragsortlist.onCreate()");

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
		
		dragListView.a(new DragSortListView.h() {
			public void a(int from, int to) {
				// Keep the item before removing it, because removal shifts the later positions.
				// Reinsertion then uses the target index in the shortened list.
				SafeboxItem item = (SafeboxItem) adapter.getItem(from);
				adapter.removeItem((SafeboxItem) adapter.getItem(from));
				adapter.insertItem(item, to);
			}
		});
		
		dragListView.a(new DragSortListView.c() {
			public void a(int position) {
				((SafeboxItem) adapter.getItem(position)).setStateIcon(R.drawable.item_unchanged);
				adapter.notifyDataSetChanged();
			}
		});
		
		items = new ArrayList();
		// Bundle key order is not defined, so the list is sorted by the stored sequence
		// afterwards.
		for (String key : itemsBundle.keySet()) {
			Bundle bundle = itemsBundle.getBundle(key);
			// The "uuid" entry is optional. When it is absent the item gets a null UUID instead of
			// failing in UUID.fromString.
			String uuidString = bundle.getString("uuid");
			items.add(new SafeboxItem(bundle.getInt("sequence"),
								 bundle.getInt("type"),
								 key,
								 bundle.getString("iconRId"),
								 bundle.getString("title"),
								 bundle.getString("description"),
								 uuidString != null ? UUID.fromString(uuidString) : null));
		}
		adapter = new DragSortAdapter(context, items);
		
		Collections.sort(items, adapter.sequenceComparator);
		
		setListAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("SafeboxDragsortlist.onDestroy()");
		LockTimer.stop(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The lock timer is not started while another activity's result is pending.
		if (!awaitingResult) {
			LockTimer.start(this);
		}
		if (ActivityUtils.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Coming back to the foreground cancels any lock countdown started in onPause.
		LockTimer.stop(this);

        ActivityUtils.resume(this);

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("SafeboxDragsortlist.onSaveInstanceState()");

		ActivityUtils.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
