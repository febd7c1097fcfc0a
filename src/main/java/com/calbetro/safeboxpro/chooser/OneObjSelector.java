/*
 * Shows a list of objects in a dialog and returns the one the user taps. The constructor builds
 * the dialog but does not show it; a caller shows it through showWithSelection or clearSelection.
 * Tapping a row closes the dialog and passes the row's position and object to the ResultCallback.
 * The cancel button and the dialog's cancel event are wired to separate listener classes that get
 * this selector.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;

import java.util.List;

public class OneObjSelector implements AdapterView.OnItemClickListener {

	private static final String TAG = "OneObjSelector";
	
	Dialog dialog;
	private ListView listView;
	ResultCallback listener;
	private List items;
	private SelectedItemAdapter adapter;
	/**
	 * Set by showWithSelection just before the dialog appears; -1 is the value clearSelection
	 * stores to mark no item.
	 */
	int selectedIndex = -1;
	
	public OneObjSelector(Context context, Integer icon, int title, List items, ResultCallback listener) {
	    AppLog.logInfo("OneObjSelector.OneObjSelector()");
		this.items = items;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.one_obj_selector, null);
		root.findViewById(R.id.cancel_button).setOnClickListener(new FileSelectCancelClickListener(this));
		((TextView) root.findViewById(R.id.dialog_title)).setText(context.getString(title));
		
		ImageView iconView = (ImageView) root.findViewById(R.id.dialog_icon);
		
		// A null or negative icon hides the icon view, so the title sits alone.
		if (icon != null && icon >= 0) {
			iconView.setImageResource(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}
		
		listView = (ListView) root.findViewById(R.id.obj_list);
		listView.setOnItemClickListener(this);
        
        adapter = new SelectedItemAdapter(this, context, R.layout.one_obj_selector_item, items);
        listView.setAdapter(adapter);		
        
        // AppDialog built around a view gets only the shared window sizing; the title and icon
        // were already filled in here.
        dialog = new AppDialog(context, root);

        dialog.setOnCancelListener(new HostCancelListener(this));
	}
	
    public OneObjSelector setSelection(int selectedIndex) {
        return this;
    }
    
    public void clearSelection() {
		showWithSelection(-1);
    }
	
	/**
	 * The index is stored before show, so it is already in place when the dialog first appears.
	 */
	public void showWithSelection(int selectedIndex) {
	    this.selectedIndex = selectedIndex;
	    dialog.show();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The dialog closes before the listener runs, and the listener gets the item from the list
		// that was passed in.
		dialog.dismiss();
		listener.onResult(position, items.get(position));
	}
}
