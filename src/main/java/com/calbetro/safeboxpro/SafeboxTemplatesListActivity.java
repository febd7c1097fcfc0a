/*
 * Lists the stored templates and offers create, import, export, edit and delete actions on them.
 * loadTemplates refills the templates list from the database cursor, decrypting each title and
 * description, then sorts it with the adapter's comparator and refreshes the view; the same list
 * object is handed to the adapter, so changes are made through it. The top-bar button and the
 * options key both open the create menu, handled by ListMenuListener, while tapping a row opens a
 * per-item menu handled by TemplateActionListener. Export and import go through FileSelector with
 * callbacks that receive the chosen file.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractListActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;
import java.util.Collections;

public class SafeboxTemplatesListActivity extends SafeboxAbstractListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SafeboxTemplatesListActivity";

    // request codes
    static final int REQUEST_CODE_CREATE = 1;

    // popup menus
    private static final int POPUP_CREATE = 1;
    private static final int POPUP_SORT = 2;
    private static final int POPUP_PARAMETERS = 3;
    private static final int POPUP_IMPORT = 4;

    // item menu
    private static final int ITEM_EDIT = 1;
    private static final int ITEM_DELETE = 2;
    private static final int ITEM_EXPORT = 3;

    /**
     * Raw list of SafeboxEntry objects, the one given to the adapter; onItemClick indexes it by
     * row position, so its order must match what the list shows.
     */
    private ArrayList templates;
    private FolderListAdapter adapter;
    private ImageButton menuButton;
    private BackButtonLogic backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomin_slidefrombottom, R.anim.zoomin_slidetoup);

        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_templates);

        AppLog.logInfo("SafeboxTemplatesListActivity.onCreate()", Log.INFO);

        try {
            // Gets a null callback, unlike the text editor, which passes its own back listener.
            backHandler = new BackButtonLogic(getContext(), null);
            ((TextView) findViewById(R.id.topbar_title)).setText(getResources().getString(R.string.safebox_list_templates_title));
            findViewById(R.id.topbar_menu_button).setOnClickListener(this);

            menuButton = ((ImageButton) findViewById(R.id.topbar_menu_button));
            menuButton.setOnClickListener(this);

            templates = new ArrayList();
            // The sort mode is set again on every loadTemplates call, so a changed setting takes
            // effect on the next reload.
            adapter = new FolderListAdapter(this, R.layout.safebox_folder_item, templates, AppSettings.getSortMode(), null);
            setListAdapter(adapter);

            getListView().setOnItemClickListener(this);

            // Runs after the adapter is attached, so the notifyDataSetChanged at its end has an
            // adapter to refresh.
            loadTemplates();
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
    }

    // Activity callbacks
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxTemplatesListActivity.onDestroy()", Log.INFO);

        DelayLocker.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxTemplatesListActivity.onPause()", Log.INFO);

        // Starts DelayLocker each time the activity is paused; onResume and onDestroy both cancel
        // it, so it only stays active while the activity is away.
        DelayLocker.start(this);

        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomout_slidefromup, R.anim.zoomout_slidetobottom);
        super.onPause();

    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxTemplatesListActivity.onResume()", Log.INFO);

        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxTemplatesListActivity.onSaveInstanceState()", Log.INFO);

        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxTemplatesListActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // Only a successful return from the create screen reloads the list, and RESULT_OK is
        // passed on so this activity's own caller also sees a change.
        if (requestCode == REQUEST_CODE_CREATE) {
            if (resultCode == RESULT_OK) {
                loadTemplates();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxTemplatesListActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    // onClick handler
    @Override
    public void onClick(View v) {
        AppLog.logInfo("SafeboxTemplatesListActivity.onClick()", Log.INFO);

        Vibro.doShort(getContext());

        switch (v.getId()) {
            case R.id.topbar_menu_button:
                showCreateMenu();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showCreateMenu();
        // Returning false keeps the system options menu from being shown, so the options key opens
        // the custom popup instead.
        return false;
    }

    private void showCreateMenu() {
        // ListMenuListener receives the POPUP_ ids; display order differs from numeric order, with
        // import listed second.
        PopupMenu popup = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new ListMenuListener(this));
        popup.addItemFromResource(R.string.create, resolveAttributeId(R.attr.actionAddDrawable), POPUP_CREATE);
        popup.addItemFromResource(R.string.import_do, resolveAttributeId(R.attr.actionDownloadDrawable), POPUP_IMPORT);
        popup.addItemFromResource(R.string.sort, resolveAttributeId(R.attr.actionSortDrawable), POPUP_SORT);
        popup.addItemFromResource(R.string.parameters, resolveAttributeId(R.attr.actionSettingsDrawable), POPUP_PARAMETERS);
        popup.show(menuButton);
    }

    // ListView
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long itemId) {
        Vibro.doShort(getContext());
        // Position maps straight into templates because that list is exactly what the adapter
        // displays.
        SafeboxEntry template = (SafeboxEntry) templates.get(position);

        ItemPopupMenu menu = new ItemPopupMenu(getContext());
        menu.addItem(R.string.edit, resolveAttributeId(R.attr.actionEditDrawable), ITEM_EDIT);
        menu.addItem(R.string.export, resolveAttributeId(R.attr.actionExportDrawable), ITEM_EXPORT);
        menu.addItem(R.string.delete, resolveAttributeId(R.attr.actionTrashDrawable), ITEM_DELETE);
        // The listener keeps the tapped entry, so the edit, export and delete ids act on that row.
        menu.setSelectListener(new TemplateActionListener(this, template));
        menu.create(template.getUrl()).show();
    }

    /**
     * Rebuilds the whole list from the database; call it after any change to templates or to the
     * sort or divider settings.
     */
    final void loadTemplates() {
        AppLog.logInfo("SafeboxTemplatesListActivity.readTemplatesList()");

        // The divider setting is read on each load, so a change shows after the next reload.
        if (AppSettings.isHideListDivider()) {
            getListView().setDivider(null);
        } else {
            getListView().setDivider(resolveAttributeDrawable(R.attr.ListDivider));
        }

        // Cleared first so rows are never duplicated across reloads.
        templates.clear();
        adapter.setSortMode(AppSettings.getSortMode().intValue());
        Cursor cursor = null;

        try {
            cursor = SafeboxTemplate.getActiveTemplates();
            // Rows are read from moveToFirst onward with moveToNext, and getCount bounds the loop,
            // so an empty cursor adds nothing.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                // Title and description are stored as encrypted blobs and decrypted with the
                // database cipher; rid and icon_rid are read as plain strings.
                templates.add(new SafeboxEntry(cursor.getString(cursor.getColumnIndex("rid")),
                        cursor.getString(cursor.getColumnIndex("icon_rid")),
                        SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title"))),
                        SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description")))
                        )
                );

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure mid-read is logged and the rows added before it are kept, so the list can
            // be partial.
            AppLog.logThrowable(e);
        } finally {
            if (cursor != null) cursor.close();
        }

        // Sorts in place after loading, with the comparator for the sort mode set above.
        Collections.sort(templates, adapter.getComparator());
        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
    }

    void exportTemplate(SafeboxTemplate template) {
        AppLog.logInfo("SafeboxTemplatesListActivity.exportTemplate()");
        // TemplateExportCallback gets both the activity and the template and handles the chosen
        // destination; the selector starts in the templates folder.
        new FileSelector(this, getString(R.string.where_to_save_template), new TemplateExportCallback(this, template), AppSettings.getTemplatesFolder());
    }

    /**
     * Static wrapper that just calls exportTemplate on the given activity.
     */
    static void access$3000(SafeboxTemplatesListActivity activity, SafeboxTemplate template) {
        activity.exportTemplate(template);
    }

    final void importTemplate() {
        AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate()");
        // The pattern accepts only names ending in .sbtl with at least one character before the
        // dot.
        new FileSelector(this, getString(R.string.select_template_to_import), new TemplateImportCallback(this), AppSettings.getTemplatesFolder(), ".+\\.(sbtl)$");
    }
}
