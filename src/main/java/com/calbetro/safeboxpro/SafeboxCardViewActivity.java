/*
 * Displays one stored card: the decrypted values of its items, with the files and file shortcuts
 * attached to it, and lets the user act on them through popup menus, a multiselect mode and a
 * manual sort mode. onCreate loads the card named by the "cardRId" extra, binds the views, builds
 * the two list adapters and draws the items with showCard(false). onResume then refreshes the
 * clipboard panel, offers pending files and reloads the file list through refreshFiles. Menu
 * choices go to listener objects that receive this activity and call back into its package-visible
 * methods. The static adapters are shared across instances and are re-pointed at this instance's
 * own adapters whenever it comes to the front. The sharing flag keeps onPause from starting the
 * delayed lock while a share chooser or camera result is pending.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.smartextension.SmartExtensionService;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.InsertFilesTask;
import com.calbetro.safeboxpro.tasks.SaveSequenceTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.BooleanCallback;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.ClipboardPanel;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.PendingFilesPanel;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.SafHelper;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registered in onCreate as the click handler of every top-bar button; onClick dispatches on the
 * view id, so each button needs a case there to do anything.
 */
public class SafeboxCardViewActivity extends SafeboxAbstractActivity implements View.OnClickListener {
    private static final String TAG = "SafeboxCardViewActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, where each
     * code has its own independent if block.
     */
    static final int REQUEST_EDIT_CARD = 1;
    static final int REQUEST_EDIT_FILE = 2;
    static final int REQUEST_SHARE = 3;
    static final int REQUEST_CAMERA = 4;
    static final int REQUEST_SAVE_FILES = 5;

    /**
     * Action ids for the per-file popup built in showFileMenu and for the batch popup in
     * showMultiMenu; the chosen id reaches FileActionMenuListener or FileBatchMenuActionListener.
     */
    private static final int FILE_MENU_EDIT = 1;
    private static final int FILE_MENU_DELETE = 2;
    private static final int FILE_MENU_CUT = 3;
    private static final int FILE_MENU_FAVOURITE = 4;
    private static final int FILE_MENU_CREATE_SHORTCUT = 9;
    private static final int MULTI_MENU_SELECT_ALL = 10;
    private static final int MULTI_MENU_SELECT_NOTHING = 11;
    private static final int MULTI_MENU_RESTORE = 12;
    private static final int MULTI_MENU_SHARE = 13;
    private static final int FILE_MENU_PROPERTIES = 16;
    private static final int FILE_MENU_SHARE = 17;
    private static final int FILE_MENU_RESTORE = 18;
    private static final int FILE_MENU_EXTERNAL_VIEWER = 19;
    private static final int FILE_MENU_INTERNAL_VIEWER = 20;
    private static final int FILE_MENU_VIEW = 21;
    private static final int FILE_MENU_OPEN_PARENT = 22;
    private static final int FILE_MENU_SET_AS_CARD_ICON = 23;
    /**
     * Item-menu ids; call, link and SMS ids are a base plus the entry index, so each range holds
     * 100 slots (for example 300 to 399 for calls). The third phone number therefore gets call id
     * 302 and SMS id 602.
     */
    private static final int ITEM_MENU_COPY = 100;
    private static final int ITEM_MENU_VISIBILITY = 200;
    private static final int ITEM_MENU_CALL = 300;

    /**
     * Card-menu ids are numerically the same as some file-menu ids, but they go to a different
     * popup and listener (CardMenuActionListener), so they never meet.
     */
    private static final int CARD_MENU_INSERT_FILE = 1;
    private static final int CARD_MENU_SORT = 2;
    private static final int CARD_MENU_MULTISELECT = 3;
    private static final int CARD_MENU_COPY = 4;
    private static final int CARD_MENU_SHARE = 5;
    private static final int CARD_MENU_FAVOURITE = 6;
    private static final int CARD_MENU_CAMERA = 7;
    /**
     * Upper bounds of the call, link and SMS ranges that start at ITEM_MENU_CALL,
     * ITEM_MENU_OPEN_LINK and ITEM_MENU_SMS.
     */
    private static final int ITEM_MENU_CALL_MAX = 399;
    private static final int ITEM_MENU_OPEN_LINK = 400;
    private static final int ITEM_MENU_OPEN_LINK_MAX = 499;
    private static final int ITEM_MENU_SAVE_TO_FILE = 500;
    private static final int ITEM_MENU_SMS = 600;
    private static final int ITEM_MENU_SMS_MAX = 699;
    private static final int ITEM_MENU_SHARE = 700;
    private static final int ITEM_MENU_PIN = 800;
    private static final int ITEM_MENU_SONY_SMART = 900;
    /**
     * Top-bar and layout views, all looked up in onCreate; methods that use them assume onCreate
     * got past those lookups.
     */
    TextView titleView;
    LinearLayout itemsLayout;
    ImageButton multiCancelButton;
    ImageButton multiMenuButton;
    ImageButton multiCutButton;
    ImageButton multiDeleteButton;
    ImageButton visibilityButton;
    ImageButton editButton;
    ImageButton menuButton;
    ImageButton sortSaveButton;
    ImageButton sortCancelButton;
    /**
     * Overwritten each time showItemMenu builds a menu for a phone or link item; index i matches
     * the offset of the menu id from its base, e.g. id 401 pairs with links[1].
     */
    String[] phoneNumbers = new String[0];
    String[] links = new String[0];
    /**
     * Loaded in onCreate from the intent extra and replaced by a fresh load when showCard(true)
     * runs.
     */
    SafeboxCard card = null;
    /**
     * Taken from the card in showCard; the all-fours rid takes the no-template branch, where the
     * card's own rid is used to fetch items.
     */
    private String templateRId;
    /**
     * cardSize comes from the card record, filesSize from the attached files; updateCardSize shows
     * their sum. showFiles zeroes filesSize on every call and adds to it only while reloading.
     */
    private long cardSize = 0L;
    private long filesSize = 0L;
    /**
     * Mirrors card.isFavourite() after each showCard; it picks the favourite label in the card
     * menu and, with inTrash, the star's visibility.
     */
    boolean favourite = false;
    /**
     * Flipped by toggleAllVisibility and passed as the reveal flag to setItemVisibility, so the
     * first toggle reveals every masked value.
     */
    private boolean allInvisible = false;
    /**
     * Set in onCreate before showCard; when true, the trash icon shows and the star, menu and edit
     * buttons stay hidden.
     */
    private boolean inTrash = false;
    /**
     * Returned with RESULT_OK after the card or its files change, so the caller can tell something
     * was modified.
     */
    Intent resultIntent;
    /**
     * Handed to BackButtonLogic in onCreate; onBackPressed delegates to that object.
     */
    private BooleanCallback listener = new BackPressLogic(this);
    BackButtonLogic backHandler;
    /**
     * Reset to true at the start of showCard and cleared by any item with visibility 0; it decides
     * whether the visibility button is shown and animated.
     */
    boolean allValuesVisible = true;
    /**
     * Entries cut from this card sit in this panel; showFiles leaves them out of the list while
     * they are there.
     */
    ClipboardPanel clipboardPanel = null;
    private PendingFilesPanel pendingPanel = null;
    /**
     * True while a share chooser or camera capture is in front, so onPause skips the delayed lock;
     * onActivityResult clears it for both request codes.
     */
    boolean sharing = false;
    private LinearLayout filesLayout;
    private View filesView;
    /**
     * Exactly one of cardScroll and sortLayout is visible; onCreate and hideSortTopButtons restore
     * the card scroll.
     */
    ScrollView cardScroll;
    LinearLayout sortLayout;
    private DragSortListView sortList;
    /**
     * These adapters are static, so they are shared across instances and reachable via
     * getItemAdapter. Each onCreate, onActivityResult and onResume sets them to the instance's
     * own adapters, so the instance in front owns them.
     */
    static FolderListAdapter itemAdapter;
    static FolderListAdapter sortAdapter;
    /**
     * This instance's own adapters, kept so the static fields can be pointed back at them on
     * resume and on activity results.
     */
    private FolderListAdapter ownItemAdapter;
    private FolderListAdapter ownSortAdapter;
    /**
     * Target file of a camera capture; the REQUEST_CAMERA result inserts it, or warns if it is
     * null or missing.
     */
    File cameraFile = null;
    /**
     * Cleared by hideSortTopButtons.
     */
    boolean sortMode = false;
    /**
     * Receives the granted tree URI when a SafHelper.REQUERT_OPEN_DOCUMENT_TREE request returns
     * RESULT_OK.
     */
    SafHelper safHelper = new SafHelper(this);

    /**
     * Returns whichever adapter the last created or resumed instance installed; before any
     * onCreate it is null.
     */
    public static FolderListAdapter getItemAdapter() {
        return itemAdapter;
    }

    /**
     * Collapses a long text item to the configured line count and wires an expand button. It acts
     * only on type 2 rows whose masked-value icon is not visible. A setting of 0 disables
     * collapsing; with a setting of 3, a value laid out in 10 lines is cut to 3 and the expand
     * view shows. getLineCount reflects the text only once the view has been laid out.
     */
    private void showExpandable(View view) {
        AppLog.logInfo("SafeboxCardViewActivity.showText() itemRId=" + view.getTag(R.id.tag_rid).toString(), Log.INFO);
        if (Integer.valueOf(view.getTag(R.id.tag_type).toString()).intValue() == 2 &&
            view.findViewById(R.id.item_invisible_icon).getVisibility() != View.VISIBLE) {
            TextView v = (TextView) view.findViewById(R.id.item_value);
            View expand = view.findViewById(R.id.expand_view);
            // Rows at or under the limit, or with collapsing off, get the expand view hidden
            // again.
            if (AppSettings.getTextFieldsCollapsing() > 0 && v.getLineCount() > AppSettings.getTextFieldsCollapsing()) {
                expand.setVisibility(View.VISIBLE);
                v.setMaxLines(AppSettings.getTextFieldsCollapsing());
                View expandButton = view.findViewById(R.id.expand_button);
                expandButton.setOnClickListener(new ExpandTextClickListener(this, expand, v));
            } else
                expand.setVisibility(View.GONE);
        }
    }

    /**
     * Masks or reveals a row's value, only for rows whose visibility tag is 0. A null flag toggles
     * from the hidden tag: the first call reveals and sets the tag to 0, the next masks and sets
     * it to 1. A non-null flag forces the state, true revealing and false masking.
     */
    void setItemVisibility(View view, Boolean visible) {
        AppLog.logInfo("SafeboxCardViewActivity.setItemVisibility() " + visible);
        if (Integer.valueOf(view.getTag(R.id.tag_visibility).toString()).intValue() == 0) {
            // Despite its name, this local is true when the value is to be revealed now.
            Boolean hidden = visible;
            if (hidden == null)
                hidden = Integer.valueOf(view.getTag(R.id.tag_hidden).toString()).intValue() == 1;
            TextView valueView = (TextView) view.findViewById(R.id.item_value);
            if (hidden) {
                // The real value lives in the value view's tag_value; the text only ever holds
                // either that value or the placeholder string.
                valueView.setText(view.findViewById(R.id.item_value).getTag(R.id.tag_value).toString());
                view.setTag(R.id.tag_hidden, 0);
                showExpandable(view);
            } else {
                valueView.setText(getString(R.string.hidden_field_string));
                view.setTag(R.id.tag_hidden, 1);
            }
        }
    }

    /**
     * Builds the long-press or tap menu for one item row. The value taken for copy, share, call
     * and so on is the stored tag value for masked rows and the shown text otherwise; for date and
     * time items both are the formatted string set in showCard. Extra entries depend on the type:
     * phone numbers, links, or save-to-file for non-empty text.
     */
    final void showItemMenu(View view, String iconRId, String cardTitle, String itemTitle) {
        int itemType = Integer.valueOf(view.getTag(R.id.tag_type).toString()).intValue();
        AppLog.logInfo("SafeboxCardViewActivity.OnClickListener() itemType=" + itemType, Log.INFO);
        String itemRId = view.findViewById(R.id.item_value).getTag(R.id.tag_rid).toString();
        int itemId = Integer.valueOf(view.findViewById(R.id.item_value).getTag(R.id.tag_id).toString()).intValue();
        boolean itemVisible = Integer.valueOf(view.getTag(R.id.tag_visibility).toString()).intValue() == 1;
        String value;
        if (view.findViewById(R.id.item_invisible_icon).getVisibility() == View.VISIBLE)
            value = view.findViewById(R.id.item_value).getTag(R.id.tag_value).toString();
        else
            value = ((TextView) view.findViewById(R.id.item_value)).getText().toString();

        ItemPopupMenu menu = new ItemPopupMenu(getContext());
        menu.addItem(R.string.copy_to_clipboard, resolveAttributeId(R.attr.actionCopyDrawable), ITEM_MENU_COPY);
        menu.addItem(R.string.pin_to_notify, resolveAttributeId(R.attr.actionPinDrawable), ITEM_MENU_PIN);
        if (SmartExtensionService.isSmartExtensionPresents())
            menu.addItem(R.string.to_sony_smart, resolveAttributeId(R.attr.actionToSonySmartDrawable), ITEM_MENU_SONY_SMART);
        menu.addItem(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), ITEM_MENU_SHARE);
        if (itemType == 6) {
            // Splits on a regex character class built from the delimiter setting. With delimiters
            // ",;" and value "123, 456", it adds Call and SMS for "123" (ids 300 and 600) and for
            // "456" (ids 301 and 601); labels are trimmed but the array keeps the raw parts.
            phoneNumbers = value.split("[" + AppSettings.getPhoneDelimSymbols() + "]");
            for (int i = 0; i < phoneNumbers.length; i++) {
                menu.addItem(getContext().getResources().getString(R.string.call) + ": " + phoneNumbers[i].trim(),
                    resolveAttributeId(R.attr.actionPhoneDrawable), ITEM_MENU_CALL + i);
                menu.addItem(getContext().getResources().getString(R.string.sms) + ": " + phoneNumbers[i].trim(),
                    resolveAttributeId(R.attr.actionMailDrawable), ITEM_MENU_SMS + i);
            }

        } else if (itemType == 5) {
            // Links split on semicolons or commas; "a.org;b.org" yields Open entries with ids 400
            // and 401.
            links = value.split("[;,]");
            for (int i = 0; i < links.length; i++) {
                menu.addItem(getContext().getResources().getString(R.string.open) + ": " + links[i].trim(),
                    resolveAttributeId(R.attr.actionLinkDrawable), ITEM_MENU_OPEN_LINK + i);
            }

        } else if ((itemType == 2) && (!value.equals("")))
            menu.addItem(R.string.safe_to_file, resolveAttributeId(R.attr.actionUploadDrawable), ITEM_MENU_SAVE_TO_FILE);

        // The show/hide entry appears only for items with visibility 0 outside secure mode; its
        // label follows the row's current hidden tag.
        if (!itemVisible && !AppSettings.isSecureMode())
            if (Integer.valueOf(view.getTag(R.id.tag_hidden).toString()).intValue() == 1)
                menu.addItem(R.string.show_hidden_value, resolveAttributeId(R.attr.actionVisibilityDrawable), ITEM_MENU_VISIBILITY);
            else
                menu.addItem(R.string.hide_value, resolveAttributeId(R.attr.actionInvisibilityDrawable), ITEM_MENU_VISIBILITY);

        // The listener receives the resolved value and the row view, so it can copy or toggle
        // without reading the row again.
        menu.setSelectListener(new ContextMenuActionListener(this, value, itemTitle, iconRId, cardTitle, itemRId, itemId, view));
        menu.create(itemTitle).show();

    }

    /**
     * Builds the popup for a file entry (type 9 or 7) or a file shortcut (type 8 or 10). deleted
     * comes from isInTrash on the entry's title and turns the cut entry into restore. The main
     * block is skipped when the entry has an alias whose display name is in trash, which leaves
     * only delete. Titles, icons and an open-parent entry are chosen by type at the end.
     */
    void showFileMenu(final SafeboxEntry entry) {

        Vibro.doShort(getContext());
        int i;
        String title = entry.getTitle();
        ItemPopupMenu menu = new ItemPopupMenu(getContext());
        final boolean deleted = SafeboxFolder.isInTrash(entry.getTitle());
        if (!entry.hasAlias() || !SafeboxFolder.isInTrash(entry.getDisplayName())) {
            // Favourite toggling is offered only for entries that are neither deleted nor aliased.
            if (!deleted && !entry.hasAlias())
                if (entry.isFavorite()) {
                    menu.addItem(R.string.from_favourites, resolveAttributeId(R.attr.actionStarDrawable), FILE_MENU_FAVOURITE);
                } else {
                    menu.addItem(R.string.to_favourites, resolveAttributeId(R.attr.actionStarDrawable), FILE_MENU_FAVOURITE);
                }
            menu.addItem(deleted ? R.string.restore : R.string.cut,
                deleted ? resolveAttributeId(R.attr.actionTrashRestoreDrawable) : resolveAttributeId(R.attr.actionCutDrawable), FILE_MENU_CUT);
            if (!deleted) {
                menu.addItem(R.string.edit, resolveAttributeId(R.attr.actionEditDrawable), FILE_MENU_EDIT);
                if (entry.getType() == 9)
                    menu.addItem(R.string.create_shortcut, resolveAttributeId(R.attr.actionShortcutDrawable), FILE_MENU_CREATE_SHORTCUT);
                // For type 9 files the viewer entries depend on the mime category (1 text, 2
                // image) and that category's viewer setting: 0 adds View, 1 adds external viewer,
                // 2 adds internal viewer. Each category and setting adds exactly one of these, and
                // other categories add none.
                if (entry.getType() == 9) {
                    SafeboxFile file = SafeboxFile.getFile(entry.getDisplayName());
                    int category = SafeboxFile.getMimeCategory(file.getMimeType());
                    if ((category == 2 && AppSettings.getImageViewer() == 1) || (category == 1 && AppSettings.getTextViewer() == 1))
                        menu.addItem(R.string.external_viewer, resolveAttributeId(R.attr.actionViewExternalDrawable), FILE_MENU_EXTERNAL_VIEWER);
                    if ((category == 2 && AppSettings.getImageViewer() == 2) || (category == 1 && AppSettings.getTextViewer() == 2))
                        menu.addItem(R.string.internal_viewer, resolveAttributeId(R.attr.actionViewInternalDrawable), FILE_MENU_INTERNAL_VIEWER);
                    if ((category == 2 && AppSettings.getImageViewer() == 0) || (category == 1 && AppSettings.getTextViewer() == 0))
                        menu.addItem(R.string.view, resolveAttributeId(R.attr.actionViewInternalDrawable), FILE_MENU_VIEW);
                    if (category == 2)
                        menu.addItem(R.string.set_as_card_icon, resolveAttributeId(R.attr.actionImageDrawable), FILE_MENU_SET_AS_CARD_ICON);
                }
                menu.addItem(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), FILE_MENU_SHARE);
                menu.addItem(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), FILE_MENU_RESTORE);
            }

            menu.addItem(R.string.file_properties, resolveAttributeId(R.attr.actionFileDrawable), FILE_MENU_PROPERTIES);
        }
        // Aliased entries are shortcuts, so the same delete id is labelled as deleting the
        // shortcut rather than the file.
        if (entry.hasAlias())
            menu.addItem(R.string.delete_shortcut, resolveAttributeId(R.attr.actionTrashDrawable), FILE_MENU_DELETE);
        else
            menu.addItem(R.string.delete, resolveAttributeId(R.attr.actionTrashDrawable), FILE_MENU_DELETE);
        menu.setSelectListener(new FileActionMenuListener(this, entry, deleted));
        // Types 9 and 7 get the file header; types 8 and 10 get the shortcut header, an
        // open-parent entry inserted into the menu and the linked file's full path. Type 10 labels
        // it as parent card, since showFiles gives that type to shortcuts whose file lives in a
        // card.
        if (entry.getType() == 9 || entry.getType() == 7) {
            i = resolveAttributeId(R.attr.actionFileDrawable);
            title = getContext().getString(R.string.file);
        } else if (entry.getType() == 8 || entry.getType() == 10) {
            i = resolveAttributeId(R.attr.actionShortcutDrawable);
            title = getContext().getString(R.string.file_shortcut);
            menu.insertItem(entry.getType() == 10 ? R.string.open_parent_card : R.string.open_parent_folder, resolveAttributeId(R.attr.actionFolderDrawable), FILE_MENU_OPEN_PARENT);
            menu.setPath(SafeboxFile.getFullPath(getContext(), entry.getDisplayName()));
        } else {
            // -1 signals no header icon; the check below only applies positive resource ids.
            i = -1;
        }
        if (i > 0)
            menu.setIcon(i);
        menu.create(title).show();
    }

    /**
     * Sets sharing before launching the chooser so onPause will not start the delayed lock. The
     * REQUEST_SHARE result clears the flag, whatever the result code.
     */
    void shareText(String text) {
        AppLog.logInfo("SafeboxCardViewActivity.shareText()");
        sharing = true;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.share)), REQUEST_SHARE);
    }

    /**
     * Opens a directory picker; SaveTextFileListener is given the base file name and the text to
     * write once a directory is chosen.
     */
    void selectDirectory(String baseName, String contents) {
        new FileSelector(this, getResources().getString(R.string.select_directory), new SaveTextFileListener(this, baseName, contents), null);
    }

    /**
     * Redraws the header and rebuilds every item row from the database; reload fetches the card
     * again first. Items come from the template's active items, or from the card's own rid when it
     * has no template. Each value is looked up by card and item rid and decrypted. Rows whose
     * value is null or decrypts to empty text are not added.
     */
    void showCard(boolean reload) {
        AppLog.logInfo("SafeboxCardViewActivity.showCard(): cardRId=" + card.getCardRid(), Log.INFO);
        allValuesVisible = true;

        findViewById(R.id.footer_card_totals).setVisibility((AppSettings.isHideCardTotals()) ? View.GONE : View.VISIBLE);

        if (reload)
            card = SafeboxCard.loadCard(card.getCardRid());
        favourite = card.isFavourite();
        templateRId = card.getTemplateRid();

        ((TextView) findViewById(R.id.card_created)).setText(AppSettings.formatDateTime(new Date(card.getCreated()), true));
        ((TextView) findViewById(R.id.card_modified)).setText(AppSettings.formatDateTime(new Date(card.getModified()), true));
        cardSize = card.getSize();

        String cardIconRId = card.getIconRid();
        SafeboxIcon.showIcon((ImageView) findViewById(R.id.card_icon), cardIconRId);

        String cardTitle = card.getTitle();
        ((TextView) findViewById(R.id.card_title)).setText(cardTitle);
        String description = card.getDescription();

        if (TextUtils.isEmpty(description))
            findViewById(R.id.card_description).setVisibility(View.GONE);
        else {
            ((TextView) findViewById(R.id.card_description)).setText(description);
            findViewById(R.id.card_description).setVisibility(View.VISIBLE);
        }
        updateFavouriteStar();

        if (inTrash)
            findViewById(R.id.trash_can).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.trash_can).setVisibility(View.GONE);
        TextView templateView = (TextView) findViewById(R.id.card_template);
        // Templated cards show the decrypted template title both in the top bar and in the
        // template field.
        if (!templateRId.equals("44444444-4444-4444-4444-444444444444")) {
            Cursor c = SafeboxTemplate.getTemplate(templateRId);
            titleView.setText(SafeboxDatabase.getCipher().decryptString(c.getBlob(c.getColumnIndex("title"))));
            templateView.setText(titleView.getText());
            c.close();
        } else {
            titleView.setText(R.string.view_card);
            templateView.setText(R.string.without_template);
        }
        itemsLayout.removeAllViews();
        Cursor itemsCursor = SafeboxTemplate.getActiveItems(templateRId.equals("44444444-4444-4444-4444-444444444444") ? card.getCardRid() : templateRId);
        View divider = null;
        // moveToNext runs for every row, including skipped ones, so an empty value never stalls
        // the loop.
        for (int i = 0; i < itemsCursor.getCount(); i++) {
            String itemRId = itemsCursor.getString(itemsCursor.getColumnIndex("rid"));
            byte[] itemValue = SafeboxTemplate.getValueBlob(card.getCardRid(), itemRId);
            String valueRid = SafeboxTemplate.getValueRid(card.getCardRid(), itemRId);
            int id = SafeboxTemplate.getValueId(valueRid);

            String value = "";
            if (itemValue != null)
                value = SafeboxDatabase.getCipher().decryptString(itemValue);
            if ((itemValue != null) && (!TextUtils.isEmpty(value))) {
                // Holds the most recently added row after the loop, which is how the trailing
                // separator gets hidden below.
                divider = LayoutInflater.from(this).inflate(AppSettings.isCompactFolderList() ? R.layout.safebox_card_view_item_compact : R.layout.safebox_card_view_item, itemsLayout, false);

                final String itemTitle = SafeboxDatabase.getCipher().decryptString(itemsCursor.getBlob(itemsCursor.getColumnIndex("title")));

                ((TextView) divider.findViewById(R.id.item_title)).setText(itemTitle);
                final int itemType = itemsCursor.getInt(itemsCursor.getColumnIndex("type"));
                final int itemVisibility = itemsCursor.getInt(itemsCursor.getColumnIndex("visibility"));
                divider.setTag(R.id.tag_rid, itemRId);
                divider.setTag(R.id.tag_type, itemType);
                divider.setTag(R.id.tag_visibility, itemVisibility);
                // Every row starts with the hidden tag at 1, matching the placeholder shown for
                // masked items; setItemVisibility toggles from here.
                divider.setTag(R.id.tag_hidden, 1);

                TextView valueView = (TextView) divider.findViewById(R.id.item_value);
                View itemAlarmView = divider.findViewById(R.id.item_alarm_icon);
                View itemAlarmActiveView = divider.findViewById(R.id.item_alarm_active_icon);
                View itemAlarmExpiredView = divider.findViewById(R.id.item_alarm_expired_icon);
                View itemInvisibleView = divider.findViewById(R.id.item_invisible_icon);
                View itemPhoneView = divider.findViewById(R.id.item_phone_icon);
                View itemUriView = divider.findViewById(R.id.item_uri_icon);
                View divider1 = divider.findViewById(R.id.divider);
                divider1.setVisibility((AppSettings.isHideListDivider()) ? View.INVISIBLE : View.VISIBLE);
                View expandView = divider.findViewById(R.id.expand_view);
                expandView.setVisibility(View.GONE);
                if (AppSettings.isLargeText())
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.getScaledTextSize(R.dimen.textSize_huge));
                // The value id and value rid ride on the value view so menus can identify the
                // stored value without querying again.
                valueView.setTag(R.id.tag_id, id);
                valueView.setTag(R.id.tag_rid, valueRid);
                // Type 2 is shown in a monospace face, 4 and 7 store epoch milliseconds as text
                // formatted as a date or a time, 6 shows the phone icon and 5 the link icon. Text
                // that is not a number makes Long.valueOf throw.
                if (itemType == 2)
                    valueView.setTypeface(Typeface.MONOSPACE);
                else if (itemType == 4)
                    value = AppSettings.formatDate(new Date(Long.valueOf(value)));
                else if (itemType == 7)
                    value = AppSettings.formatTime(new Date(Long.valueOf(value)));
                else if (itemType == 6)
                    itemPhoneView.setVisibility(View.VISIBLE);
                else if (itemType == 5)
                    itemUriView.setVisibility(View.VISIBLE);
                // For date and time items, at most one alarm icon shows: pending is checked first,
                // then active, then expired, and no reminder hides all three.
                if ((itemType == 4) || (itemType == 7)) {
                    SafeboxReminder reminder = SafeboxReminder.findByCardAndItem(card.getCardRid(), itemRId);
                    if (reminder != null && reminder.getStatus().isPending()) {
                        itemAlarmView.setVisibility(View.VISIBLE);
                        itemAlarmActiveView.setVisibility(View.GONE);
                        itemAlarmExpiredView.setVisibility(View.GONE);
                    } else if (reminder != null && reminder.getStatus().isActive()) {
                        itemAlarmView.setVisibility(View.GONE);
                        itemAlarmActiveView.setVisibility(View.VISIBLE);
                        itemAlarmExpiredView.setVisibility(View.GONE);
                    } else if (reminder != null && reminder.getStatus().isExpired()) {
                        itemAlarmView.setVisibility(View.GONE);
                        itemAlarmActiveView.setVisibility(View.GONE);
                        itemAlarmExpiredView.setVisibility(View.VISIBLE);
                    } else {
                        itemAlarmView.setVisibility(View.GONE);
                        itemAlarmActiveView.setVisibility(View.GONE);
                        itemAlarmExpiredView.setVisibility(View.GONE);
                    }
                }
                // Stored after date and time formatting, so menus copy and share the formatted
                // text rather than the raw milliseconds.
                valueView.setTag(R.id.tag_value, value);
                // Items with visibility 0 start masked with the placeholder and the masked-value
                // icon, and mark the card as not fully visible.
                if (itemVisibility == 0) {
                    allValuesVisible = false;
                    valueView.setText(getString(R.string.hidden_field_string));
                    itemInvisibleView.setVisibility(View.VISIBLE);
                } else {
                    itemInvisibleView.setVisibility(View.GONE);
                    valueView.setText(value);
                }
                // In secure mode a long press opens the item menu; the tap listener is attached in
                // every mode.
                if (AppSettings.isSecureMode())
                    divider.setOnLongClickListener(new ContextMenuLongClickListener(this, cardIconRId, cardTitle, itemTitle));
                divider.setOnClickListener(new ItemClickListener(this, itemVisibility, cardIconRId, cardTitle, itemTitle));
                itemsLayout.addView(divider);
            }
            itemsCursor.moveToNext();
        }
        itemsCursor.close();

        // Hides the separator of the last row added so no line trails the list.
        if (divider != null)
            divider.findViewById(R.id.divider).setVisibility(View.GONE);

        updateCardSize();
        visibilityButton.setVisibility((allValuesVisible) ? View.GONE : View.VISIBLE);
        // A fresh global-layout listener is added on every showCard call, because line counts are
        // known only after layout.
        itemsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }

    /**
     * Asks whether source files should be destroyed; yes goes to DeleteFilesPressListener and no
     * to KeepSourcesPressListener, both carrying the same file array.
     */
    void confirmDestroyFiles(final File[] files) {
        AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionRedAlertDrawable), new ActivityDismissListener(this));
        dialog.setTitle(R.string.destroy_files);
        dialog.setMessageRes(R.string.destroy_files_question);
        dialog.setButton1Content(null, R.string.yes, new DeleteFilesPressListener(this, files));
        dialog.setButton2Content(null, R.string.no, new KeepSourcesPressListener(this, files));
        dialog.show();
    }

    /**
     * Every file goes into this card: the rid array holds the card rid once per file. Sources are
     * removed only when delete is true, and useSaf is only honoured together with delete.
     */
    final void insertFiles(File[] files, boolean delete, boolean useSaf) {
        AppLog.logInfo("SafeboxCardViewActivity.filesInsert() files=" + files.length + " delete=" + delete);
        final String[] res = new String[files.length];
        Arrays.fill(res, card.getCardRid());
        new InsertFilesTask(getContext(), res, files, delete, delete && useSaf, new ConfirmDoneCallback(this)).
            execute(new Void[0]);
    }

    /**
     * Uses the text ClipboardManager, whose setText replaces whatever the clipboard held.
     */
    void copyTextToClipboard(String text) {
        AppLog.logInfo("SafeboxCardViewActivity.copyTextToClipboard()");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * Rebuilds the file rows. With reload, the static adapter is refilled from the card's files
     * (type 9) and file shortcuts (type 10 if the linked file's folder is a card, otherwise 8),
     * skipping entries cut to the clipboard, and sorted with the adapter's comparator. Without
     * reload, the current adapter contents are redrawn as is. Either way the files section is
     * shown or hidden by count.
     */
    void showFiles(boolean reload) {
        AppLog.logInfo("SafeboxCardViewActivity.showFiles(): cardRId=" + card.getCardRid() + "; read=" + reload);
        filesLayout.removeAllViews();
        filesSize = 0;
        // Snapshot of the clipboard panel, checked against each row so that entries cut from this
        // card are left out.
        ArrayList<ClipboardItem> clipboard = clipboardPanel.getItems();
        if (reload) {
            itemAdapter.clear();
            Cursor filesCursor;
            // The sort mode is applied before loading so the comparator used at the end matches
            // the card's order.
            itemAdapter.setSortMode(card.getSortOrder());
            filesCursor = SafeboxFile.getFilesFromCard(card.getCardRid());
            if (filesCursor != null) {
                if (filesCursor.moveToFirst())
                    for (int i = 0; i < filesCursor.getCount(); i++) {
                        String fileRId = filesCursor.getString(filesCursor.getColumnIndex("rid"));
                        String fileIconRId = filesCursor.getString(filesCursor.getColumnIndex("icon_rid"));
                        // A file is skipped when the clipboard holds it as type 9 with the value 1
                        // that cutSelected gives each ClipboardItem.
                        if (!clipboardPanel.containsItem(clipboard, new int[]{9}, fileRId, new int[]{1})) {
                            // Row size is the stored size column plus the decrypted file_size
                            // text, e.g. 200 plus "4096" gives 4296; this total also feeds
                            // filesSize.
                            long fsize = filesCursor.getLong(filesCursor.getColumnIndex("size")) +
                                Long.valueOf(SafeboxDatabase.getCipher().decryptString(
                                    filesCursor.getBlob(filesCursor.getColumnIndex("file_size"))));
                            itemAdapter.add(new SafeboxEntry(9, fileRId,
                                filesCursor.getString(filesCursor.getColumnIndex("folder_rid")),
                                fileIconRId,
                                SafeboxDatabase.getCipher().decryptString(
                                    filesCursor.getBlob(filesCursor.getColumnIndex("title"))),
                                SafeboxDatabase.getCipher().decryptString(
                                    filesCursor.getBlob(filesCursor.getColumnIndex("description"))),
                                filesCursor.getInt(filesCursor.getColumnIndex("isfavourite")) == 1,
                                fsize,
                                UUID.fromString(SafeboxDatabase.getCipher().decryptString(
                                    filesCursor.getBlob(filesCursor.getColumnIndex("file_uuid")))),
                                filesCursor.getLong(filesCursor.getColumnIndex("created")),
                                filesCursor.getLong(filesCursor.getColumnIndex("accessed")),
                                filesCursor.getInt(filesCursor.getColumnIndex("access_counter")),
                                filesCursor.getInt(filesCursor.getColumnIndex("sequence")),
                                filesCursor.getLong(filesCursor.getColumnIndex("modified")),
                                null));
                            // Only real files add to filesSize; shortcuts are listed with the
                            // linked file's size but are not counted.
                            filesSize += fsize;
                        }
                        filesCursor.moveToNext();
                    }
                filesCursor.close();

                filesCursor = SafeboxShortcut.getFileShortcuts(card.getCardRid());
                if (filesCursor != null) {
                    if (filesCursor.moveToFirst())
                        for (int i = 0; i < filesCursor.getCount(); i++) {
                            String rid = filesCursor.getString(filesCursor.getColumnIndex("rid"));
                            String folderRid = filesCursor.getString(filesCursor.getColumnIndex("folder_rid"));
                            SafeboxFile file = SafeboxFile.getFile(filesCursor.getString(
                                filesCursor.getColumnIndex("linked_rid")));
                            if (!clipboardPanel.containsItem(clipboard, new
                                int[]{10, 8}, rid, new int[]{1})) {
                                // A shortcut becomes type 10 when the linked file's folder rid is
                                // a card, else type 8; showFileMenu picks the open-parent label
                                // from this.
                                int type = SafeboxCard.cardExists(file.getFolderRId()) ? 10 : 8;
                                SafeboxEntry entry = new SafeboxEntry(type, rid, folderRid,
                                    file.getIconRId(), file.getTitle(), file.getDescription(), file.isFavourite(),
                                    file.getTotalSize(), file.getFileUuid(), filesCursor.getLong(filesCursor.getColumnIndex("created")),
                                    0L, 0, filesCursor.getInt(filesCursor.getColumnIndex("sequence")),
                                    filesCursor.getLong(filesCursor.getColumnIndex("modified")), null);
                                // The alias holds the linked file's rid, which is what makes
                                // showFileMenu treat the entry as a shortcut.
                                entry.setAlias(file.getFileRId());
                                itemAdapter.add(entry);
                            }
                            filesCursor.moveToNext();
                        }
                    filesCursor.close();
                }
                // Sorts the adapter's backing list in place; the notify call below publishes the
                // new order.
                Collections.sort(itemAdapter.getItems(), itemAdapter.getComparator());
            }
        }
        if (itemAdapter.getCount() > 0)
            filesView.setVisibility(View.VISIBLE);
        else
            filesView.setVisibility(View.GONE);
        itemAdapter.notifyDataSetChanged();
        View fileView;
        for (int i = 0; i < itemAdapter.getCount(); i++) {
            final SafeboxEntry entry = (SafeboxEntry) itemAdapter.getItem(i);
            // A fresh row is built for every entry (no recycled view) and added to a plain
            // LinearLayout inside the scroll view, so every row exists at once.
            fileView = itemAdapter.getView(i, null, null);
            fileView.setBackgroundResource(resolveAttributeId(R.attr.ListSelector));
            fileView.setOnClickListener(new FileItemClickListener(this, entry));
            fileView.setOnLongClickListener(new FileItemLongClickListener(this, entry));
            fileView.findViewById(R.id.file_icon).setVisibility(View.GONE);
            filesLayout.addView(fileView);
            // Separators go only between rows: with 3 entries one is added after rows 0 and 1.
            if ((!AppSettings.isHideListDivider()) && (i < itemAdapter.getCount() - 1))
                filesLayout.addView(LayoutInflater.from(this).inflate(R.layout.divider_plain_slim, filesLayout, false));
        }
        updateCardSize();
    }

    /**
     * Restores the chosen file through FileRestoreTask with a "prepare" progress message;
     * IconCreatedCallback handles the restored result.
     */
    final void setAsCardIcon(String fileRId) {
        AppLog.logInfo("SafeboxCardViewActivity.setAsCardIcon() rid=" + fileRId);
        SafeboxFile file = SafeboxFile.getFile(fileRId);
        FileRestoreTask restoreTask = new FileRestoreTask(getContext(), getContext().getResources().getString(R.string.prepare), new SafeboxFile[]{file}, null, null, false, new
            IconCreatedCallback(this));
        restoreTask.execute();
    }

    /**
     * Builds the card menu; multiselect and sort appear only when the card has at least one file
     * entry. onPrepareOptionsMenu opens this same popup.
     */
    private void showCardMenu() {
        PopupMenu popup = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new CardMenuActionListener(this));

        if (favourite)
            popup.addItemFromResource(R.string.from_favourites, resolveAttributeId(R.attr.actionStarDrawable), CARD_MENU_FAVOURITE);
        else
            popup.addItemFromResource(R.string.to_favourites, resolveAttributeId(R.attr.actionStarDrawable), CARD_MENU_FAVOURITE);
        popup.addItemFromResource(R.string.copy_to_clipboard, resolveAttributeId(R.attr.actionCopyDrawable), CARD_MENU_COPY);
        popup.addItemFromResource(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), CARD_MENU_SHARE);
        if (itemAdapter.getCount() > 0) {
            popup.addItemFromResource(R.string.multiselect, resolveAttributeId(R.attr.actionMulticheckDrawable), CARD_MENU_MULTISELECT);
            popup.addItemFromResource(R.string.sort, resolveAttributeId(R.attr.actionSortDrawable), CARD_MENU_SORT);
        }
        popup.addItemFromResource(R.string.insert_file, resolveAttributeId(R.attr.actionClipDrawable), CARD_MENU_INSERT_FILE);
        popup.addItemFromResource(R.string.capture_from_camera, resolveAttributeId(R.attr.actionCameraDrawable), CARD_MENU_CAMERA);
        popup.show(menuButton);
    }


    /**
     * Only entries of types 7 and 9 are collected as checked names, so checked shortcuts do not
     * count here; restore and share appear only when at least one name is collected.
     */
    private void showMultiMenu() {
        String[] checked = FolderListAdapter.getNamesByTypes(itemAdapter, new int[]{7, 9});
        PopupMenu popup = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new FileBatchMenuActionListener(this, checked));
        popup.addItemFromResource(R.string.select_all, resolveAttributeId(R.attr.actionMulticheckDrawable), MULTI_MENU_SELECT_ALL);
        popup.addItemFromResource(R.string.select_nothing, resolveAttributeId(R.attr.actionUncheckDrawable), MULTI_MENU_SELECT_NOTHING);
        if (checked.length > 0)
            popup.addItemFromResource(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), MULTI_MENU_RESTORE);
        if (checked.length > 0)
            popup.addItemFromResource(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), MULTI_MENU_SHARE);
        popup.show(multiMenuButton);
    }

    /**
     * Enables checkboxes and starts one shared collapse animation on the normal top-bar buttons;
     * SlideOutAnimationListener reacts when it ends. The visibility button is animated only when
     * it is shown.
     */
    final void showMultiTopButtons() {
        AppLog.logInfo("SafeboxCardViewActivity.showMiltiTopbuttons()");

        itemAdapter.setCheckable(true);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
        a.setAnimationListener(new SlideOutAnimationListener(this));
        titleView.startAnimation(a);
        editButton.startAnimation(a);
        if (!allValuesVisible)
            visibilityButton.startAnimation(a);
        menuButton.startAnimation(a);
    }

    /**
     * Reverses multiselect: checkboxes go off and the four multiselect buttons collapse, with
     * HideButtonsAnimationListener reacting at the end.
     */
    final void hideMultiTopButtons() {
        AppLog.logInfo("SafeboxCardViewActivity.hideMiltiTopbuttons()");

        itemAdapter.setCheckable(false);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
        a.setAnimationListener(new HideButtonsAnimationListener(this));
        multiCancelButton.startAnimation(a);
        multiMenuButton.startAnimation(a);
        multiCutButton.startAnimation(a);
        multiDeleteButton.startAnimation(a);
    }

    /**
     * Moves checked entries to the clipboard panel under this card's rid, leaves multiselect,
     * reloads files so the cut entries vanish from the list, and reports RESULT_OK. An empty
     * selection does nothing, and restricted mode shows the license dialog instead.
     */
    private void cutSelected() {
        if (AppSettings.isRestricted())
            SafeboxActivity.showNoLicenseDialog(getContext());
        else if (itemAdapter.getCheckedItems().size() > 0) {
            ArrayList<SafeboxEntry> checkedList = itemAdapter.getCheckedItems();
            ArrayList<ClipboardItem> items = new ArrayList<>();
            for (int i = 0; i < checkedList.size(); i++) {
                SafeboxEntry entry = checkedList.get(i);
                items.add(new ClipboardItem(entry.getType(), entry.getTitle(), entry.getUsername(), 1));
            }
            clipboardPanel.storeItems(card.getCardRid(), items);
            hideMultiTopButtons();
            refreshFiles();
            setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    private void deleteSelected() {
        if (AppSettings.isRestricted())
            SafeboxActivity.showNoLicenseDialog(getContext());
        else {
            ArrayList<SafeboxEntry> checkedList = itemAdapter.getCheckedItems();
            if (checkedList.size() > 0) {
                // The wording depends on whether trash is enabled; the second button gets no label
                // or listener, and yes hands the checked list to DeleteItemsPressListener.
                int messageId = (AppSettings.isTrashEnabled()) ? R.string.are_you_sure_to_trash_selected : R.string.are_you_sure_to_delete_selected;
                AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionQuestionDrawable), new CardViewCancelListener(this));
                dialog.setTitle(R.string.delete_selected);
                dialog.setMessageRes(messageId);
                dialog.setButton1Content(null, R.string.yes, new DeleteItemsPressListener(this, checkedList));
                dialog.setButton2Content(null, null, null);
                dialog.show();
            }
        }
    }

    /**
     * Offers the sort names from the resource array plus manual sorting as the last entry. Sort
     * order 12 maps to that last position; any other order is used directly as the index. With a
     * five-name array, order 12 preselects index 5.
     */
    final void showSortMenu() {
        AppLog.logInfo("SafeboxCardViewActivity.sortMenu()");
        List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(getResources().getStringArray(R.array.safebox_listsort)));
        items.add(getString(R.string.manually_sorting));
        OneObjSelector selector = new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionSortDrawable), R.string.sort, items, new ItemProcessingListener(this, items));
        selector.showWithSelection((card.getSortOrder() == 12) ? items.size() - 1 : card.getSortOrder());
    }

    /**
     * Flips allInvisible, swaps the button icon and applies the new flag to every item row,
     * overriding each row's own hidden state.
     */
    private void toggleAllVisibility() {
        AppLog.logInfo("SafeboxCardViewActivity.showAllInvisible()", Log.INFO);
        allInvisible = !allInvisible;
        visibilityButton.setImageResource(
            resolveAttributeId((allInvisible) ? R.attr.actionInvisibilityDrawable : R.attr.actionVisibilityDrawable)
        );
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        for (int i = 0; i < itemsLayout.getChildCount(); i++)
            setItemVisibility(itemsLayout.getChildAt(i), allInvisible);
    }

    /**
     * Opens the editor with the same "cardRId" extra this activity reads; a RESULT_OK return
     * reloads the card in onActivityResult.
     */
    private void openCardEditor() {
        Intent intent = new Intent(this, SafeboxCardEditActivity.class);
        intent.putExtra("cardRId", card.getCardRid());
        startActivityForResult(intent, REQUEST_EDIT_CARD);
    }

    /**
     * In restricted mode the license dialog is shown instead; otherwise the picker's ".*" filter
     * lets any file through.
     */
    final void chooseFile() {
        if (AppSettings.isRestricted())
            SafeboxActivity.showNoLicenseDialog(getContext());
        else
            new FileSelector(this, getString(R.string.select_file), new FileSelectionListener(this), null, ".*");
    }


    /**
     * Reloads files from the database; use showFiles(false) to redraw only.
     */
    final void refreshFiles() {
        showFiles(true);
    }

    /**
     * Shows the card's own size plus the summed file sizes in the footer.
     */
    void updateCardSize() {
        ((TextView) findViewById(R.id.card_size)).setText(AppSettings.formatSize(cardSize + filesSize));
    }

    /**
     * Re-runs the collapse check on every item row, for use once the rows have been laid out and
     * line counts are real.
     */
    final void showAllTexts() {
        AppLog.logInfo("SafeboxCardViewActivity.showAllTexts()", Log.INFO);
        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        for (int i = 0; i < itemsLayout.getChildCount(); i++)
            showExpandable(itemsLayout.getChildAt(i));
    }

    /**
     * With security alerts on, asks before copying the whole card; yes proceeds through
     * ActionPressListener and no just closes. With alerts off, it copies at once.
     */
    final void confirmCopyCard() {
        AppLog.logInfo("SafeboxCardViewActivity.copyCardToClipboardSecurityDialog()");
        if (AppSettings.isSecurityAlertEnabled()) {
            AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionQuestionRedDrawable), new DialogCancelListener(this));
            dialog.setTitle(R.string.security_alert);
            dialog.setMessageRes(R.string.copy_all_card_data_to_clipboard_question);
            dialog.setButton1Content(null, R.string.yes, new ActionPressListener(this));
            dialog.setButton2Content(null, R.string.no, null);
            dialog.show();
        } else
            copyCardToClipboard();
    }

    /**
     * Puts the whole card, rendered as text by SafeboxCard.generateCardAsText, on the clipboard
     * and confirms with a short toast.
     */
    final void copyCardToClipboard() {
        AppLog.logInfo("SafeboxCardViewActivity.copyCardToClipboard()");
        String text = SafeboxCard.generateCardAsText(card.getCardRid());
        copyTextToClipboard(text);
        Toaster.shortInfo(getContext(), R.string.copied_to_clipboard);
    }

    /**
     * The star shows only for a favourite card that is not in the trash.
     */
    final void updateFavouriteStar() {
        ImageView favouriteView = (ImageView) findViewById(R.id.farourite_star);
        if (favourite && !inTrash)
            favouriteView.setVisibility(View.VISIBLE);
        else
            favouriteView.setVisibility(View.GONE);
    }

    /**
     * Same pattern as confirmCopyCard: with alerts on, yes goes through ActivityPressListener;
     * with alerts off, the card is shared directly.
     */
    final void confirmShareCard() {
        AppLog.logInfo("SafeboxCardViewActivity.shareCardSecurityDialog()");
        if (AppSettings.isSecurityAlertEnabled()) {
            AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionQuestionRedDrawable), new ActivityCancelListener(this));
            dialog.setTitle(R.string.security_alert);
            dialog.setMessageRes(R.string.share_all_card_data_to_clipboard_question);
            dialog.setButton1Content(null, R.string.yes, new ActivityPressListener(this));
            dialog.setButton2Content(null, R.string.no, null);
            dialog.show();
        } else
            shareCard();
    }

    /**
     * Sends the card's generated text through shareText, which sets the sharing flag before the
     * chooser opens.
     */
    final void shareCard() {
        AppLog.logInfo("SafeboxCardViewActivity.shareCard()");
        String text = SafeboxCard.generateCardAsText(card.getCardRid());
        shareText(text);
    }

    /**
     * Turns the stored pending paths into File objects and shows them in the pending panel;
     * nothing happens when the list is empty. Runs on every resume.
     */
    private void insertPendingFiles() {
        ArrayList<String> pendingFiles = AppSettings.getPendingFiles();
        if (pendingFiles.size() > 0) {
            File[] pending = new File[pendingFiles.size()];
            for (int i = 0; i < pendingFiles.size(); i++)
                pending[i] = new File(pendingFiles.get(i));
            AppLog.logInfo("SafeboxCardViewActivity.insertPendingFiles() " + pendingFiles.size() + " file(s) pending to insert");
            pendingPanel.showFiles(pending);
        }
    }

    /**
     * Makes the sort list draggable and collapses the normal top-bar buttons;
     * ButtonsCollapseAnimationListener reacts when the animation ends.
     */
    final void showSortTopButtons() {
        AppLog.logInfo("SafeboxCardViewActivity.showSortTopbuttons()");

        sortAdapter.setDraggable(true);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
        a.setAnimationListener(new ButtonsCollapseAnimationListener(this));
        titleView.startAnimation(a);
        editButton.startAnimation(a);
        if (!allValuesVisible)
            visibilityButton.startAnimation(a);
        menuButton.startAnimation(a);
    }

    /**
     * Leaves sort mode: shows the card again, hides the sort list, stops dragging, clears
     * sortMode, and collapses the save and cancel buttons.
     */
    final void hideSortTopButtons() {
        AppLog.logInfo("SafeboxCardViewActivity.hideSortTopbuttons()");

        cardScroll.setVisibility(View.VISIBLE);
        sortLayout.setVisibility(View.GONE);
        sortAdapter.setDraggable(false);
        sortMode = false;
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
        a.setAnimationListener(new ButtonsExpandAnimationListener(this));
        sortSaveButton.startAnimation(a);
        sortCancelButton.startAnimation(a);
    }

    /**
     * Persists the order held in sortAdapter through SaveSequenceTask; SortOrderUpdateCallback
     * handles completion.
     */
    final void saveSort() {
        AppLog.logInfo("SafeboxCardViewActivity.sortSave()");
        new SaveSequenceTask(getContext(), sortAdapter, new SortOrderUpdateCallback(this)).execute(new Void[0]);
    }

    /**
     * Re-points the static adapters at this instance first, because another instance may have
     * replaced them while this one was hidden. Each request code is then checked in its own if. A
     * card edit reloads the card, with any error logged rather than thrown. Share and save results
     * leave multiselect and reload the files. A camera result inserts the captured file and
     * deletes its source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxCardViewActivity.onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        itemAdapter = ownItemAdapter;
        sortAdapter = ownSortAdapter;
        // Tree access results go to SafHelper only on RESULT_OK, so data is read only when the
        // picker succeeded.
        if (resultCode == Activity.RESULT_OK && requestCode == SafHelper.REQUERT_OPEN_DOCUMENT_TREE)
            safHelper.onActivityResult(data.getData());
        if ((requestCode == REQUEST_EDIT_CARD) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, resultIntent);
            try {
                showCard(true);
            } catch (Exception e) {
                AppLog.logThrowable(e);
            }
        }
        if ((requestCode == REQUEST_EDIT_FILE) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, resultIntent);
            refreshFiles();
        }
        // Runs whatever the result code, so cancelling the chooser still clears sharing and the
        // selection.
        if (requestCode == REQUEST_SHARE) {
            sharing = false;
            itemAdapter.setAllSelected(false);
            hideMultiTopButtons();
            refreshFiles();
        }
        if (requestCode == REQUEST_SAVE_FILES) {
            itemAdapter.setAllSelected(false);
            hideMultiTopButtons();
            refreshFiles();
            Toaster.shortInfo(getContext(), R.string.files_successfully_created);
        }
        if (requestCode == REQUEST_CAMERA) {
            sharing = false;
            if (resultCode == Activity.RESULT_OK) {
                // A missing or absent capture file shows a warning and returns; nothing is
                // inserted.
                if (cameraFile == null || !cameraFile.exists()) {
                    Popuper.windowWarning(getContext(), R.string.capture_from_camera_unsuccessful, null);
                    return;
                }
                AppLog.logInfo("SafeboxCardViewActivity.onActivityResult() captured image file " + cameraFile.toString());
                // delete is true so the captured source is removed after insertion, while useSaf
                // is false.
                new InsertFilesTask(getContext(), new String[]{card.getCardRid()}, new File[]{cameraFile}, true, false, new
                    ImageCaptureCallback(this)).execute(new Void[0]);
            }

        }
    }

    /**
     * The framework default is not called; leaving or staying is decided entirely by
     * BackButtonLogic and its BackPressLogic listener.
     */
    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    /**
     * Every top-bar tap vibrates briefly, then is dispatched by view id. Sort cancel redraws files
     * from the adapter without a reload, while multiselect cancel clears the selection and
     * reloads.
     */
    @Override
    public void onClick(View v) {
        Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxCardViewActivity.onClick()", Log.INFO);
        switch (v.getId()) {
            case R.id.topbar_menu_button:
                showCardMenu();
                break;
            case R.id.topbar_edit_button:
                openCardEditor();
                break;
            case R.id.topbar_visibility_button:
                toggleAllVisibility();
                break;
            case R.id.topbar_sortsave_button:
                saveSort();
                break;
            case R.id.topbar_sortcancel_button:
                hideSortTopButtons();
                showFiles(false);
                break;
            case R.id.topbar_multicut_button:
                cutSelected();
                break;
            case R.id.topbar_multidelete_button:
                deleteSelected();
                break;
            case R.id.topbar_multimenu_button:
                showMultiMenu();
                break;
            case R.id.topbar_multicancel_button:
                itemAdapter.setAllSelected(false);
                hideMultiTopButtons();
                refreshFiles();
                break;
        }
    }

    /**
     * Reapplies the app's settings to this activity after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxCardViewActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    /**
     * The content view must be set before any findViewById, and the card must be loaded before
     * anything reads it. Opening the card records access time now and increments the access
     * counter by one. Everything from the back handler on runs in a try block whose exceptions are
     * logged, not rethrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        AppSettings.initActivity(this, savedInstanceState);
        setContentView((AppSettings.isCompactFolderList()) ? R.layout.safebox_card_view_compact : R.layout.safebox_card_view);
        resultIntent = new Intent();
        Intent intent = getIntent();
        card = SafeboxCard.loadCard(intent.getStringExtra("cardRId"));
        AppLog.logInfo("SafeboxCardViewActivity.onCreate(): cardRId=" + card.getCardRid());
        SafeboxCard.updateAccess(card.getCardRid(), System.currentTimeMillis(), card.getAccessCounter() + 1);
        try {
            backHandler = new BackButtonLogic(getContext(), listener);

            pendingPanel = new PendingFilesPanel(getContext(), findViewById(R.id.pending_panel), new FilesPickedListener(this));
            // The clipboard panel handles types 7, 9, 8 and 10, the same file and shortcut types
            // this screen lists.
            clipboardPanel = new ClipboardPanel(getContext(), findViewById(R.id.clipboard_panel), new ClipboardPasteCallback(this), new int[]{
                7, 9, 8, 10});

            titleView = (TextView) findViewById(R.id.topbar_title);

            multiCancelButton = (ImageButton) findViewById(R.id.topbar_multicancel_button);
            multiMenuButton = (ImageButton) findViewById(R.id.topbar_multimenu_button);
            multiCutButton = (ImageButton) findViewById(R.id.topbar_multicut_button);
            multiDeleteButton = (ImageButton) findViewById(R.id.topbar_multidelete_button);
            editButton = (ImageButton) findViewById(R.id.topbar_edit_button);
            visibilityButton = (ImageButton) findViewById(R.id.topbar_visibility_button);
            menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
            sortSaveButton = (ImageButton) findViewById(R.id.topbar_sortsave_button);
            sortCancelButton = (ImageButton) findViewById(R.id.topbar_sortcancel_button);

            multiCancelButton.setOnClickListener(this);
            multiMenuButton.setOnClickListener(this);
            multiCutButton.setOnClickListener(this);
            multiDeleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            visibilityButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            sortSaveButton.setOnClickListener(this);
            sortCancelButton.setOnClickListener(this);

            itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
            filesView = findViewById(R.id.files_view);
            filesLayout = (LinearLayout) findViewById(R.id.files_layout);
            sortLayout = (LinearLayout) findViewById(R.id.sort_layout);

            cardScroll = (ScrollView) findViewById(R.id.card_layout);

            cardScroll.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.GONE);

            // The item adapter sorts by the card's order; the sort adapter uses 12, which
            // showSortMenu treats as manual sorting.
            itemAdapter = new FolderListAdapter(this, R.layout.safebox_folder_item, new ArrayList<>(),
                card.getSortOrder(), null);
            sortAdapter = new FolderListAdapter(this, R.layout.safebox_folder_item, new ArrayList<>(),
                12, null);
            // Copies kept so onResume and onActivityResult can restore the static fields after
            // another instance overwrote them.
            ownItemAdapter = itemAdapter;
            ownSortAdapter = sortAdapter;

            sortList = (DragSortListView) findViewById(R.id.sort_list);
            sortList.setAdapter(sortAdapter);
            sortList.setDropListener(new SortDropListener(this));
            sortList.setDragScrollProfile(new DragScrollSpeedProfile(this));

            // Computed before showCard, which uses it for the trash icon and the favourite star.
            inTrash = SafeboxFolder.isInTrash(card.getCardRid());

            showCard(false);

            // A trashed card gets no card menu and no edit button.
            if (inTrash) {
                menuButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }

    }

    /**
     * Cancels any delayed lock started for this activity before it goes away.
     */
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxCardViewActivity.onDestroy()", Log.INFO);
        DelayLocker.cancel(this);
        super.onDestroy();
    }

    /**
     * Starts the delayed lock unless a share or camera flow is in progress, then sets the exit
     * transition when animations are enabled.
     */
    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxCardViewActivity.onPause()", Log.INFO);
        if (!sharing)
            DelayLocker.start(this);
        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        super.onPause();
    }

    /**
     * Opens the custom card popup instead, and returns false so the system options menu is not
     * displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showCardMenu();
        return false;
    }

    /**
     * Re-points the static adapters, cancels the pending lock and refreshes the clipboard before
     * reloading files, because showFiles reads the panel to leave out cut entries. Pending files
     * are offered on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logInfo("SafeboxCardViewActivity.onResume()");
        itemAdapter = ownItemAdapter;
        sortAdapter = ownSortAdapter;

        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        clipboardPanel.refreshClipboard(card.getCardRid());
        insertPendingFiles();
        refreshFiles();
    }

    /**
     * Saves the app's settings state into the bundle that onCreate later passes to
     * AppSettings.initActivity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxCardViewActivity.onSaveInstanceState()", Log.INFO);
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
