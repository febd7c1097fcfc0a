/*
 * Shows a list of icon packs in an AppDialog as soon as it is constructed and reports taps to an
 * IconPackSelectListener. Tapping a row does not close the dialog, so the caller calls close once
 * it has handled the choice. The cancel button and the dialog's own cancel go through two listener
 * classes that read the package-visible dialog, context and listener fields.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.IconPackInfo;

import java.util.ArrayList;

public class IconPackSelector implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With a null listener, taps do nothing.
        if(listener != null) {
            IconPackInfo packInfo = (IconPackInfo)adapter.getItem(position);
            listener.onIconPackSelected(packInfo);
        }
    }

    public void close() {
        dialog.dismiss();
    }

    public IconPackSelector(Context context, ArrayList infoList, IconPackSelectListener listener) {
        this.listener = null;
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.safebox_iconpack_selector, null);

        list = (ListView)inflatedView.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setDivider(null);
        // The adapter is passed this selector so rows can reach it.
        adapter = new IconPackAdapter(this, this.context, R.layout.safebox_iconpack_item, infoList);
        list.setAdapter(adapter);

        dialog = new AppDialog(this.context, inflatedView);
        dialog.setCancelCallback(new IconPackCancelListener(this));

        View cancelButton = inflatedView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new IconPackCancelClickListener(this));

        // The dialog is shown inside the constructor, so creating the selector is enough to
        // display it.
        dialog.show();
    }

    protected static final String TAG = "SafeboxIconpackSelector";
    AppDialog dialog;
    Context context;
    private IconPackAdapter adapter;
    IconPackSelectListener listener;
    private ListView list;
}
