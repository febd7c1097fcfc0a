/*
 * Shows template dialogs in one of two modes, chosen by the constructor. Picker mode lists the
 * active templates, decrypted and sorted by title, scrolls to the current one, and reports a pick,
 * cancel or take-away to a TemplateSelectorListener. Confirm mode shows one template's title,
 * description and icon, and reports select, select-another or cancel to a TemplateConfirmListener.
 * Package-private fields are shared with the click, cancel, scroll and adapter helpers, and each
 * mode sets only the listener it uses.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

import java.util.ArrayList;
import java.util.Collections;

public class TemplateSelector implements AdapterView.OnItemClickListener {
    private static final String TAG = "SafeboxTemplateSelector";
    private Context context;
    /**
     * Set only in picker mode; SelectorCancelClick, SelectorCancelListener, TakeAwayClick and
     * onItemClick call it.
     */
    TemplateSelectorListener selectorListener;
    Dialog dialog;

    String templateRid;
    ListView templatesList;
    private TemplateListAdapter adapter;
    /**
     * Row index of templateRid in the sorted list, read by ScrollToSelectionTask and by the
     * adapter to highlight that row.
     */
    int selectedIndex;
    private ArrayList templates;
    /**
     * Set only in confirm mode; used by the Confirm click and cancel handlers.
     */
    TemplateConfirmListener listener;

    public TemplateSelector(
            Context context,
            String templateRid,
            boolean allowTakeAway,
            TemplateSelectorListener selectorListener) {
        this.context = context;
        this.selectorListener = selectorListener;
        this.templateRid = templateRid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.safebox_template_selector, null);
        // Cancel
        content.findViewById(R.id.cancel_button).setOnClickListener(new SelectorCancelClick(this));
        if (allowTakeAway) {
            View takeAwayButton = content.findViewById(R.id.take_away_button);
            takeAwayButton.setOnClickListener(new TakeAwayClick(this));
            takeAwayButton.setVisibility(View.VISIBLE);
        }
        // Create data source for list
        templatesList = ((ListView) content.findViewById(R.id.templates_list));
        templatesList.setOnItemClickListener(this);
        templatesList.setDivider(null);
        templates = new ArrayList();
        Cursor cursor = SafeboxTemplate.getActiveTemplates();
        // Reads one row per pass and then advances, for exactly getCount passes; title and
        // description are stored encrypted and decrypted with the database cipher.
        for (int n = 0; n < cursor.getCount(); n++) {
            templates.add(new TemplateItem(
                    this,
                    cursor.getString(cursor.getColumnIndex("rid")),
                    cursor.getString(cursor.getColumnIndex("icon_rid")),
                    SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title"))),
                    SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description")))));
            cursor.moveToNext();
        }
        cursor.close();
        // The sort must happen before the adapter is built, because onItemClick and
        // indexOfTemplate both index this same sorted list.
        Collections.sort(templates, new TemplateTitleComparator(this));
        templatesList.setAdapter(adapter);
        adapter = new TemplateListAdapter(this, this.context, R.layout.safebox_templates_item, templates);
        templatesList.setAdapter(adapter);
        // indexOfTemplate gives 0 when the rid is absent, so the first sorted row is then the one
        // scrolled to.
        selectedIndex = ((TemplateListAdapter) templatesList.getAdapter()).indexOfTemplate(this.templateRid);
        // Scroll to selected item
        if (this.selectedIndex >= 0) {
            // Posting delays the scroll until the list has laid out its rows.
            templatesList.post(new ScrollToSelectionTask(this));
        }
        // Create window
        dialog = new AppDialog(this.context, content);
        dialog.setOnCancelListener(new SelectorCancelListener(this));
        // Show window
        dialog.show();
    }

    /**
     * Confirm mode: templateRid is only passed through, not stored in the field, and
     * selectorListener stays null.
     */
    public TemplateSelector(Context context,
                            String templateRid,
                            TemplateConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        AppLog.logInfo(String.format("%s.onCreate(Confirm): templateRId=%s", TAG, templateRid), Log.INFO);
        // The all-zero id has no template to confirm
        if (templateRid.equals("00000000-0000-0000-0000-000000000000")) {
            // Calls back at once without building a dialog, so dialog stays null in this case.
            this.listener.onSelectAnother();
        } else {
            SafeboxTemplate template = SafeboxTemplate.getActiveTemplateObj(templateRid);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = inflater.inflate(R.layout.safebox_template_confirm, null);
            content.findViewById(R.id.cancel_button).setOnClickListener(new ConfirmCancelClick(this));
            content.findViewById(R.id.select_another_button).setOnClickListener(new ConfirmAnotherClick(this));
            content.findViewById(R.id.select_button).setOnClickListener(new ConfirmSelectClick(this, templateRid));
            // Set title and description
            ((TextView) content.findViewById(R.id.template_title)).setText(template.getTitle());
            ((TextView) content.findViewById(R.id.template_description)).setText(template.getDescription());
            // Load icon
            ImageView icon = ((ImageView) content.findViewById(R.id.template_icon));
            // A custom icon is decoded from its thumbnail bytes; when none can be read, the first
            // built-in icon is used instead.
            if (!SafeboxIcon.isBuiltinRid(template.getIconRid())) {
                byte[] iconData = SafeboxIcon.readThumbnailByRid(template.getIconRid());
                if (iconData != null) {
                    icon.setImageBitmap(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
                } else {
                    icon.setImageResource(AppSettings.BUILTIN_ICON_CODES[0]);
                }
            } else {
                icon.setImageResource(SafeboxIcon.findCodeByRid(template.getIconRid()));
            }
            dialog = new AppDialog(this.context, content);
            dialog.setOnCancelListener(new ConfirmCancelListener(this));
            dialog.show();
        }
    }

    /**
     * position indexes templates directly because the adapter is backed by that list; the dialog
     * is closed before the listener runs.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        selectorListener.onTemplateSelected(((TemplateItem) templates.get(position)).getRid());
    }
}
