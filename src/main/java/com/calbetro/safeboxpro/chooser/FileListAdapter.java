/*
 * Binds FileItem entries to rows of the file selector list. Each row is rebuilt from the item's
 * name resolved against the selector's current folder. The parent entry ".." and folders get a
 * folder icon with size and time hidden, while regular files get a file icon plus modification
 * date and size. A checkbox appears only in the selector's files mode and only for regular files,
 * and it is tied to the item's checked flag.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends ArrayAdapter {

    @Override
    public View getView(int position, View view, ViewGroup container) {
        FileItem item = (FileItem)items.get(position);
        // Reuses the recycled row Android passes in and inflates a new one only when none is
        // given, so every field below must be set on each call.
        if(view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(layoutRes, container, false);
        }
        String name = item.name;
        File file = new File(selector.currentFolder, name);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        titleView.setText(name);
        ImageView imageView = (ImageView)view.findViewById(R.id.icon);
        // The ".." entry is matched by name before any file-system check.
        if(name.equals("..")) {
            imageView.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.contextFolderDrawable));
            view.findViewById(R.id.size_time).setVisibility(View.GONE);
        } else
        if(file.isFile()) {
            imageView.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.contextFileDrawable));
            view.findViewById(R.id.size_time).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.time)).setText(AppSettings.formatDate(new Date(file.lastModified())));
            ((TextView)view.findViewById(R.id.size)).setText(AppSettings.formatSize(file.length()));
        } else {
            imageView.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.contextFolderDrawable));
            view.findViewById(R.id.size_time).setVisibility(View.GONE);
        }
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
        if(selector.mode == FileSelector.MODE_FILES && file.isFile()) {
            checkBox.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked so that, on a recycled row, the state
            // change updates this item and not the item the row showed before.
            checkBox.setOnCheckedChangeListener(new FileCheckChangeListener(this, item));
            checkBox.setChecked(item.checked);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return view;
    }

    public FileListAdapter(FileSelector selector, Context context, int layoutRes, ArrayList items) {
        super(context, layoutRes, items);
        this.selector = selector;
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    final FileSelector selector;
    private Context context;
    private int layoutRes;
    private ArrayList items;
}
