/*
 * Shows the sorted template items with title, description and icon, and highlights the row the
 * owning TemplateSelector marks as selected. It also maps a template rid back to a row index for
 * that selection.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.util.ArrayList;

public class TemplateListAdapter extends ArrayAdapter {
    final TemplateSelector owner;

    public TemplateListAdapter(TemplateSelector templateSelector, Context context, int layoutRes, ArrayList items) {
        super(context, layoutRes, items);
        owner = templateSelector;
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    private Context context;
    private ArrayList items;
    private int layoutRes;

    /**
     * Linear scan that returns the first row whose rid equals the argument; with no match, or an
     * empty list, it returns 0.
     */
    public int indexOfTemplate(String rid) {
        for (int i = 0; i < items.size(); i++) {
            if (((TemplateItem) items.get(i)).getRid().equals(rid)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        }
        TemplateItem templateItem = (TemplateItem) items.get(i);
        ((TextView) view.findViewById(R.id.title)).setText(templateItem.getTitle());
        ((TextView) view.findViewById(R.id.description)).setText(templateItem.getDescription());
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // A custom icon is read once per item and kept on it through setIconData, so scrolling
        // back does not read the thumbnail again.
        if (!SafeboxIcon.isBuiltinRid(templateItem.getIconRid())) {
            if (templateItem.getIconBitmap() == null) {
                templateItem.setIconData(SafeboxIcon.readThumbnailByRid(templateItem.getIconRid()));
            }
            if (templateItem.getIconBitmap() != null) {
                imageView.setImageBitmap(templateItem.getIconBitmap());
            }
        } else {
            // Built-in icons resolve straight from the rid to a drawable resource.
            imageView.setImageResource(SafeboxIcon.findCodeByRid(templateItem.getIconRid()));
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
        // The background is cleared in every other case because rows are recycled; the highlight
        // shows only on the selected row, and only when templateRid is not the all-zero rid.
        if (owner.templateRid.equals("00000000-0000-0000-0000-000000000000") || owner.selectedIndex < 0 || owner.selectedIndex != i) {
            linearLayout.setBackgroundDrawable(null);
        } else {
            linearLayout.setBackgroundResource(R.drawable.alpha_bg);
        }
        return view;
    }
}
