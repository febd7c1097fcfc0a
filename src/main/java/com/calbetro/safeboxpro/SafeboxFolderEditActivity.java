/*
 * Edits one Safebox folder: a new child folder when no folderRId extra is passed, or an existing
 * folder found by that rid. onCreate loads the folder and fills the views, and it stores each
 * starting value in the view tag R.id.tag_saved_value. hasUnsavedChanges later compares against
 * those tags. Icon, template and display flags are written to the folder object as soon as the
 * user changes them, while title and description stay in their EditText fields. Saving goes
 * through FolderSaveTask, the back key through BackButtonLogic, and DelayLocker is started in
 * onPause and cancelled in onResume and onDestroy.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

public class SafeboxFolderEditActivity extends SafeboxAbstractActivity implements View.OnClickListener {
    /**
     * Folder being edited; handlers update it directly, so its getters always give the current
     * choices, not the stored ones.
     */
    SafeboxFolder folder = null;
    private ImageView iconView = null;
    EditText titleEdit, descriptionEdit;
    LinearLayout templateLayout;
    BackButtonLogic backHandler;
    private static final String TAG = "SafeboxFolderEditActivity";
    /**
     * Request code that onActivityResult matches to handle the icon picker's result; other request
     * codes are ignored.
     */
    private static final int ICON_REQUEST_CODE = 3;
    /**
     * While true, onPause does not start DelayLocker; onActivityResult sets it back to false after
     * any result.
     */
    boolean returningFromPicker = false;
private View globalSettingsText;
private View settingsLayout;

private RadioButton globalSettingsRadio;
private RadioButton individualSettingsRadio;
private CheckBox compactListCheck;
private TextView compactListSummary;
private CheckBox foldersFirstCheck;
private TextView foldersFirstSummary;
private CheckBox itemTimeShowCheck;
private TextView itemTimeShowSummary;
private CheckBox showCountCheck;
private TextView showCountSummary;
private CheckBox hideDividerCheck;
private TextView hideDividerSummary;
private CheckBox excludeSearchCheck;
private TextView excludeSearchSummary;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLog.logInfo("SafeboxFolderEditActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }

        // Receives the saved state so AppSettings can restore what its saveState call wrote in
        // onSaveInstanceState.
        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_folder_edit);
        String folderRId = getIntent().getStringExtra("folderRId");
        String parentRId = getIntent().getStringExtra("parentRId");
        AppLog.logInfo("SafeboxFolderEditActivity.onCreate(): folderRId=" + folderRId + " parentRId=" + parentRId);
        try {
            backHandler = new BackButtonLogic(getContext(), new FolderEditBackListener(this));
            
            if (folderRId == null) {
            	((TextView) findViewById(R.id.topbar_title)).setText(R.string.new_folder);
            } else {
            	((TextView) findViewById(R.id.topbar_title)).setText(R.string.change_folder);
            }

            findViewById(R.id.topbar_save_button).setOnClickListener(this);

            // An existing folder is looked up by rid; otherwise a new one is created under
            // parentRId and given its starting icon and template.
            if (folderRId != null) {
                folder = SafeboxFolder.findFolder(folderRId);
            } else {
                folder = new SafeboxFolder(parentRId);
                // When the parent rid matches this fixed value, the new folder gets the default
                // folder icon; otherwise it takes the icon and template of the parent folder.
                if (parentRId.equals("00000000-0000-0000-0000-000000000000")) {
                    folder.setIconRid(SafeboxIcon.findRidByCode(R.drawable.icons_folder));
                } else {
                    SafeboxFolder parent = SafeboxFolder.findFolder(parentRId);
                    folder.setIconRid(parent.getIconRid());
                    folder.setTemplateRid(parent.getTemplateRid());
                }
            }

            titleEdit = (EditText)findViewById(R.id.folder_title);
            titleEdit.setText(folder.getTitle());
            // The starting values are stored as tags so hasUnsavedChanges can compare against
            // them. This must happen after the new-folder defaults above, so inherited values do
            // not count as changes.
            titleEdit.setTag(R.id.tag_saved_value, folder.getTitle());
            
            descriptionEdit = (EditText)findViewById(R.id.folder_description);
            descriptionEdit.setText(folder.getDescription());
            descriptionEdit.setTag(R.id.tag_saved_value, folder.getDescription());

            iconView = (ImageView) findViewById(R.id.icon);
            iconView.setTag(R.id.tag_saved_value, folder.getIconRid());

            SafeboxIcon.showIconPlain(iconView, folder.getIconRid());
            iconView.setOnClickListener(new FolderEditGalleryClick(this));

            templateLayout = (LinearLayout)findViewById(R.id.template_select_layout);
            templateLayout.setTag(R.id.tag_saved_value, folder.getTemplateRid());
            templateLayout.setOnClickListener(new FolderEditTemplateClick(this));
            showTemplate(folder.getTemplateRid());

            globalSettingsRadio = (RadioButton)findViewById(R.id.settings_global);
            globalSettingsRadio.setOnClickListener(this);
            individualSettingsRadio = (RadioButton)findViewById(R.id.settings_individual);
            individualSettingsRadio.setOnClickListener(this);

            compactListCheck = (CheckBox)findViewById(R.id.compact_folder_list);
            compactListCheck.setOnClickListener(this);
            compactListSummary = (TextView)findViewById(R.id.compact_folder_list_summary);

            foldersFirstCheck = (CheckBox)findViewById(R.id.folders_first);
            foldersFirstCheck.setOnClickListener(this);
            foldersFirstSummary = (TextView)findViewById(R.id.folders_first_summary);

            itemTimeShowCheck = (CheckBox)findViewById(R.id.folder_item_time_show);
            itemTimeShowCheck.setOnClickListener(this);
            itemTimeShowSummary = (TextView)findViewById(R.id.folder_item_time_show_summary);

            showCountCheck = (CheckBox)findViewById(R.id.show_count_in_parent);
            showCountCheck.setOnClickListener(this);
            showCountSummary = (TextView)findViewById(R.id.show_count_in_parent_summary);

            hideDividerCheck = (CheckBox)findViewById(R.id.hide_list_divider);
            hideDividerCheck.setOnClickListener(this);
            hideDividerSummary = (TextView)findViewById(R.id.hide_list_divider_summary);

            excludeSearchCheck = (CheckBox)findViewById(R.id.exclude_from_search);
            excludeSearchCheck.setOnClickListener(this);
            excludeSearchSummary = (TextView)findViewById(R.id.exclude_from_search_summary);

            settingsLayout = findViewById(R.id.settings_layout);
            // Snapshot of the parameter string taken after loading, compared later in
            // hasUnsavedChanges to detect any change to the settings flags.
            settingsLayout.setTag(R.id.tag_saved_value, folder.getParameters());
            globalSettingsText = findViewById(R.id.settings_global_text);
            AppLog.logInfo(folder.getParameters());
            
            // Chooses which panel to show from the folder's stored mode; showIndividualSettings
            // also pushes every stored flag into its checkbox and summary.
            if (folder.isIndividualSettings()) {
                showIndividualSettings();
            } else {
                showGlobalSettings();
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
    }

    /**
     * Shows the chosen template in the template row: a placeholder icon with the "not set" texts
     * for the fixed rid, otherwise the title, description and icon of the active template with
     * that rid.
     */
    void showTemplate(String templateRId) {
        AppLog.logInfo("SafeboxFolderEditActivity.ShowTemplate() templateRId="
                + ((templateRId == null) ? "null" : templateRId));
        ImageView templateIconView = (ImageView) findViewById(R.id.template_icon);
        TextView templateTitleView = (TextView) findViewById(R.id.template_title);
        TextView templateDescriptionView = (TextView) findViewById(R.id.template_description);

        // Шаблон не задан
        if (templateRId.equals("00000000-0000-0000-0000-000000000000")) {
            // The drawable is resolved from a theme attribute, so the placeholder follows the
            // current theme.
            templateIconView.setImageResource(resolveAttributeId(R.attr.actionPuzzleDrawable));
            templateTitleView.setText(R.string.not_set);
            templateDescriptionView.setText(R.string.default_template_not_set);
        } else {
            SafeboxTemplate safeboxTemplate = SafeboxTemplate.getActiveTemplateObj(templateRId);
            templateTitleView.setText(safeboxTemplate.getTitle());
            templateDescriptionView.setText(safeboxTemplate.getDescription());
            SafeboxIcon.showIconPlain(templateIconView, safeboxTemplate.getIconRid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxFolderEditActivity.onActivityResult() requestCode="
                + Integer.toString(requestCode)
                + " resultCode=" + Integer.toString(resultCode)
        );
        switch (requestCode) {
            case ICON_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String iconRId = data.getStringExtra("newRId");
                    boolean iconIsNew = data.getBooleanExtra("replaced", false);

                    // A different rid is applied, and so is the same rid when "replaced" is true,
                    // so a re-uploaded image under an unchanged rid is still redrawn. For example,
                    // rid A to A with replaced=false does nothing.
                    if (!iconRId.equals(folder.getIconRid()) || iconIsNew) {
                        AppLog.logInfo("SafeboxFolderEditActivity.onActivityResult() New icon selected rid=" + iconRId);
                        folder.setIconRid(iconRId);
                        SafeboxIcon.showIconPlain(iconView, folder.getIconRid());
                        // Marks this activity's own result as OK for its caller once the icon has
                        // changed.
                        setResult(RESULT_OK);
                    }
                }
                break;
            default:
                break;
        }

        returningFromPicker = false;
    }

    /**
     * Saving is left to FolderSaveTask, which gets this activity both as context and as owner.
     */
    final void save() {
        new FolderSaveTask(this, this).execute(new Void[0]);
    }

    /**
     * Compares current values with the tags from onCreate. Title and description are read from
     * their fields. Icon, template and parameters are read from the folder, because the handlers
     * write those straight to it. For example, switching the template and then switching back to
     * the original makes the template check equal again.
     */
    final boolean hasUnsavedChanges() {
        return !folder.getIconRid().equals(iconView.getTag(R.id.tag_saved_value).toString())
                || !titleEdit.getText().toString().equals(titleEdit.getTag(R.id.tag_saved_value).toString())
                || !descriptionEdit.getText().toString().equals(descriptionEdit.getTag(R.id.tag_saved_value).toString())
                || !folder.getTemplateRid().equals(templateLayout.getTag(R.id.tag_saved_value))
                || !folder.getParameters().equals(settingsLayout.getTag(R.id.tag_saved_value)) ; //Settings
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    /**
     * Asks whether to save changed data before leaving: Yes goes to FolderEditPressListener, No to
     * FolderEditDismissListener, and Cancel has no listener. Cancelling the dialog itself is
     * handled by FolderEditCancelListener.
     */
    final void confirmSaveOnFinish() {
        AppLog.logInfo("SafeboxFolderEditActivity.confirmSaveOnFinishDialog()");

        AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable),
                new FolderEditCancelListener(this));
        dialog.setTitle(R.string.data_was_changed);
        dialog.setMessageRes(R.string.unsaved_data_dialog_message);
        dialog.setButton1Content(null, R.string.yes, new FolderEditPressListener(this));
        dialog.setButton2Content(null, R.string.no, new FolderEditDismissListener(this));
        dialog.setButton3Text(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Shows the flag panel and makes the checkboxes and summaries match the folder. Each setter
     * writes the value back to the folder unchanged, which keeps the folder, checkbox and summary
     * in step.
     */
    private void showIndividualSettings() {
        settingsLayout.setVisibility(View.VISIBLE);
        globalSettingsText.setVisibility(View.GONE);
        // The check is only set when needed, so the radio the user just tapped is not set a second
        // time.
        if (!individualSettingsRadio.isChecked())
            individualSettingsRadio.setChecked(true);

            setCompactFolderList(folder.isCompactFolderList());
            setFoldersFirst(folder.isFoldersFirst());
            setItemTimeShow(folder.isFolderItemTimeShow());
            setShowCountInParent(folder.isShowCountInParent());
            setHideListDivider(folder.isHideListDivider());
            setExcludeFromSearch(folder.isExcludedFromSearch());
    }

    /**
     * Hides the flag panel and leaves the folder's flag values as they are. Switching back to
     * individual settings then starts from those values, or from the parent's values if
     * copyParentSettings replaces them.
     */
    private void showGlobalSettings() {
        settingsLayout.setVisibility(View.GONE);
        globalSettingsText.setVisibility(View.VISIBLE);
        if (individualSettingsRadio.isChecked())
            globalSettingsRadio.setChecked(true);
    }

    /**
     * Used when the user switches to individual settings. It copies the parent's display flags
     * only if the parent has individual settings itself; otherwise the folder keeps its current
     * flag values.
     */
    private void copyParentSettings() {
        SafeboxFolder parent = SafeboxFolder.findFolder(folder.getParentRid());
        if (parent.isIndividualSettings()) {
            folder.setCompactFolderList(parent.isCompactFolderList());
            folder.setFolderItemTimeShow(parent.isFolderItemTimeShow());
            folder.setFoldersFirst(parent.isFoldersFirst());
            folder.setHideListDivider(parent.isHideListDivider());
            folder.setShowCountInParent(parent.isShowCountInParent());
        }
    }

    /**
     * Each setter below updates three things together: the folder flag, the checkbox and the
     * summary text. Calling it from a click or from showIndividualSettings keeps all three in
     * step.
     */
    private void setCompactFolderList(boolean compactFolderList) {
        folder.setCompactFolderList(compactFolderList);
        compactListCheck.setChecked(compactFolderList);
        compactListSummary.setText(compactFolderList
                ? R.string.compact_folder_list_settings_summary_on
                : R.string.compact_folder_list_settings_summary_off);
    } // setCompactFolderList

    private void setFoldersFirst(boolean foldersFirst) {
        folder.setFoldersFirst(foldersFirst);
        foldersFirstCheck.setChecked(foldersFirst);
        foldersFirstSummary.setText(foldersFirst
                ? R.string.folders_displayed_first_then_cards
                : R.string.folders_and_cards_displayed_together);
    }

    private void setItemTimeShow(boolean itemTimeShow) {
        folder.setFolderItemTimeShow(itemTimeShow);
        itemTimeShowCheck.setChecked(itemTimeShow);

        // When on, the summary is the time-mode title picked by the global
        // AppSettings.getFolderItemTimeShow() index, followed by the summary string; for example,
        // with an index of 2 it shows titles[2] plus that text. When off, it shows element 0 of
        // the same array.
        itemTimeShowSummary.setText(
                itemTimeShow
                		? getResources().getStringArray(R.array.folder_item_time_show_titles)[AppSettings.getFolderItemTimeShow()] + " " + getResources().getString(R.string.folder_item_time_show_settings_summary)
                		: getResources().getStringArray(R.array.folder_item_time_show_titles)[0]);
    }

    private void setShowCountInParent(boolean showCount) {
        folder.setShowCountInParent(showCount);
        showCountCheck.setChecked(showCount);
        showCountSummary.setText(showCount
                ? R.string.show_count_in_parent_settings_summary_on
                : R.string.show_count_in_parent_settings_summary_off);
    }

    private void setHideListDivider(boolean hideListDivider) {
        folder.setHideListDivider(hideListDivider);
        hideDividerCheck.setChecked(hideListDivider);
        hideDividerSummary.setText(hideListDivider
                ? R.string.hide_list_divider_settings_summary_on
                : R.string.hide_list_divider_settings_summary_off);
    }

    private void setExcludeFromSearch(boolean excludeFromSearch) {
        folder.setExcludeFromSearch(excludeFromSearch);
        excludeSearchCheck.setChecked(excludeFromSearch);
        excludeSearchSummary.setText(excludeFromSearch
                ? R.string.exclude_from_search_settings_summary_on
                : R.string.exclude_from_search_settings_summary_off);
    }


    @Override
    public void onClick(View v) {
    	Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxFolderEditActivity.onClick()");
        switch (v.getId()) {
            case R.id.topbar_save_button:
                save();
                break;

                case R.id.settings_global:
                    // Only the mode changes here; the flag values stay on the folder.
                    folder.setIndividualSettings(false);
                    showGlobalSettings();
                    break;

                case R.id.settings_individual:
                    // The mode is set first, then the parent's flags are copied, then
                    // showIndividualSettings shows them. Reversing the last two steps would show
                    // the old flags.
                    folder.setIndividualSettings(true);
                    copyParentSettings();
                    showIndividualSettings();
                    break;

                case R.id.compact_folder_list:
                    // Android has already toggled the checkbox before onClick runs, so isChecked()
                    // is the new value.
                    setCompactFolderList(((CheckBox)v).isChecked());
                    break;

                case R.id.folders_first:
                setFoldersFirst(((CheckBox)v).isChecked());
                    break;

                case R.id.folder_item_time_show:
                setItemTimeShow(((CheckBox)v).isChecked());
                    break;

                case R.id.show_count_in_parent:
                setShowCountInParent(((CheckBox)v).isChecked());
                    break;

                case R.id.hide_list_divider:
                setHideListDivider(((CheckBox)v).isChecked());
                    break;

                case R.id.exclude_from_search:
                setExcludeFromSearch(((CheckBox)v).isChecked());
                    break;
        }
    }

    @Override
    protected void onPause() {
        if (!returningFromPicker) {
            DelayLocker.start(this);
        }
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxFolderEditActivity.onSaveInstanceState()");
        AppSettings.saveState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxFolderEditActivity.onDestroy()");
        // Cancels any pending lock so none is left running after this activity is destroyed.
        DelayLocker.cancel(this);
        super.onDestroy();
    }
}
