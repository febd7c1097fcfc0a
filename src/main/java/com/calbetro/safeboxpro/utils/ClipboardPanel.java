/*
 * Drives the clipboard bar. It keeps clipboard entries in memory and mirrors them as a JSON array
 * under the "folders_clipboard" preference. storeItems writes both copies and then calls
 * showPanel, resetClipboard empties both and hides the bar, and refreshClipboard reloads from
 * preferences before showing or hiding it. showPanel decides whether Paste is visible and whether
 * it reads Paste or Shortcut. When content display is on, it also fills the icon, title and
 * description from the database record behind a single entry. The Paste and Cancel listeners hand
 * the same live list to the ClipboardActionListener.
 */
package com.calbetro.safeboxpro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipboardPanel {

    Context context = null;

    /**
     * When null, the constructor hides Paste and showPanel keeps it hidden; Cancel clicks then do
     * nothing.
     */
    ClipboardActionListener listener = null;

    /**
     * Types that Paste is allowed for. Null allows every type; otherwise every item's type must
     * appear here.
     */
    private int[] allowedTypes = null;

    /**
     * Package-visible so the click listeners pass this same list, not a copy, to the listener.
     */
    ArrayList<ClipboardItem> items = null;

    private View panelView = null;

    private View contentView = null;

    /**
     * Static, so all panels share one preferences handle and editor; each constructor replaces
     * them with ones from its own context.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences.Editor prefsEditor = null;

    public ClipboardPanel(Context context, View panelView, ClipboardActionListener listener, int[] allowedTypes) {
        this.context = context;
        this.panelView = panelView;
        this.listener = listener;
        this.allowedTypes = allowedTypes;
        items = new ArrayList<ClipboardItem>();
        // The panel view must contain clipboard_content, the paste button and the cancel button,
        // and the cast requires clipboard_content to be a LinearLayout.
        contentView = (LinearLayout) this.panelView.findViewById(R.id.clipboard_content);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        if (listener != null) {
            this.panelView.findViewById(R.id.clipboard_paste_button).setOnClickListener(new PasteClickListener(this));
        } else {
            this.panelView.findViewById(R.id.clipboard_paste_button).setVisibility(View.INVISIBLE);
        }
        this.panelView.findViewById(R.id.clipboard_cancel_button).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Linear scan: an empty array gives false, and a null array throws NullPointerException.
     */
    private boolean containsType(int[] types, int type) {
        boolean result = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Replaces the in-memory list with the stored one and skips entries whose fromJson fails.
     * Malformed JSON leaves only the entries parsed before the error.
     */
    private void loadItemsFromPrefs() {
        items.clear();
        String clipboardStr = prefs.getString("folders_clipboard", "[]");
        AppLog.logInfo("SafeboxClipboard.readClipboardObject() json=" + clipboardStr);
        try {
            JSONArray jsonArr = new JSONArray(clipboardStr);
            for (int i = 0; i < jsonArr.length(); i++) {
                ClipboardItem item = new ClipboardItem();
                if (item.fromJson(jsonArr.getJSONObject(i)))
                    items.add(item);
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
    }

    public void hidePanel() {
        AppLog.logInfo("SafeboxClipboard.hideClipboardPanel()");
        panelView.setVisibility(ImageView.GONE);
    }

    public void showPanel(String currentFolderRId) {
        AppLog.logInfo("SafeboxClipboard.showClipboardPanel() currentFolderRId=" + (currentFolderRId == null ? "null" : currentFolderRId) + "; size()=" + items.size());
        // An empty list also clears the stored clipboard, not just the view.
        if (items.size() == 0) {
            resetClipboard();
        } else {
            panelView.setVisibility(ImageView.VISIBLE);

            boolean allowPaste = true;
            // A single item whose type is outside allowedTypes blocks Paste for the whole list.
            if (allowedTypes != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (containsType(allowedTypes, items.get(i).getType()) == false) {
                        allowPaste = false;
                        break;
                    }
                }
            }
            // Paste shows only when a listener exists, the types are allowed,
            // SafeboxFolder.isInTrash reports false for the current folder, and the first item's
            // action fits. Action 1 also needs a non-null current folder that differs from the
            // item's parent; actions 2 and 3 need no folder check. Example: action 1 with parent
            // "A" while folder "A" is shown hides Paste.
            if (listener != null
                    && (allowedTypes == null || allowPaste == true)
                    && (((items.get(0).getAction() == ClipboardItem.TYPE_FOLDER && currentFolderRId != null && !currentFolderRId.equals(items.get(0).getParentRId()))
                    || items.get(0).getAction() == ClipboardItem.TYPE_ITEM || items.get(0).getAction() == ClipboardItem.TYPE_SHORTCUT))
                    && SafeboxFolder.isInTrash(currentFolderRId) == false)
                panelView.findViewById(R.id.clipboard_paste_button).setVisibility(View.VISIBLE);
            else
                ((Button) panelView.findViewById(R.id.clipboard_paste_button))
                        .setVisibility(ImageView.INVISIBLE);

            // Only the first item's action chooses the label and icon, so a mixed list is labelled
            // by its first entry.
            if (items.get(0).getAction() == ClipboardItem.TYPE_SHORTCUT) {
                ((Button) panelView.findViewById(R.id.clipboard_paste_button))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                SafeboxAbstractActivity.resolveAttributeDrawable(context, R.attr.actionShortcutDrawable),
                                null, null, null);
                ((Button) panelView.findViewById(R.id.clipboard_paste_button))
                        .setText(R.string.shortcut);
            } else {
                ((Button) panelView.findViewById(R.id.clipboard_paste_button))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                SafeboxAbstractActivity.resolveAttributeDrawable(context, R.attr.actionPasteDrawable),
                                null, null, null);
                ((Button) panelView.findViewById(R.id.clipboard_paste_button))
                        .setText(R.string.paste);
            }
            // With content display off, only the buttons stay visible and the content area is
            // hidden.
            if (AppSettings.isClipboardContentVisible() == true) {
                ImageView shortcutIcon = (ImageView) panelView.findViewById(R.id.icon_shortcut);
                ImageView clipboardFolderIcon = (ImageView) panelView.findViewById(R.id.clipboard_folder_icon);
                ImageView clipboardIcon = (ImageView) panelView.findViewById(R.id.clipboard_icon);
                ImageView clipboardIconInFolder = (ImageView) panelView.findViewById(R.id.clipboard_icon_in_folder);
                if (items.size() == 1) {
                    ClipboardItem item = items.get(0);
                    String rid;
                    // even item types are shortcuts to another object
                    if (item.getType() == 2 || item.getType() == 4 || item.getType() == 6 || item.getType() == 8 || item.getType() == 10) {
                        SafeboxShortcut shortcut = SafeboxShortcut.getShortcutObject(item.getRid());
                        rid = shortcut.getLinkedRid();
                        shortcutIcon.setVisibility(ImageView.VISIBLE);
                    } else {
                        rid = item.getRid();
                        shortcutIcon.setVisibility(ImageView.GONE);
                    }
                    // Types 7 and 9, and their shortcuts 8 and 10, are files. A missing file, or
                    // one failing hasValidSize, clears the whole clipboard.
                    if (item.getType() == 7 || item.getType() == 9 || item.getType() == 8 || item.getType() == 10) {
                        SafeboxFile attachment = SafeboxFile.getFile(rid);
                        if (attachment != null && attachment.hasValidSize()) {
                            clipboardFolderIcon.setVisibility(ImageView.GONE);
                            clipboardIconInFolder.setVisibility(ImageView.GONE);
                            clipboardIcon.setVisibility(ImageView.VISIBLE);

                            SafeboxIcon.showIcon(clipboardIcon, attachment.getIconRId(), attachment.getFileUuid());

                            ((TextView) panelView.findViewById(R.id.clipboard_title))
                                    .setText(attachment.getTitle());

                            ((TextView) panelView.findViewById(R.id.clipboard_description))
                                    .setText(attachment.getDescription());
                        } else {
                            resetClipboard();
                        }
                    } else if (item.getType() == 3 || item.getType() == 5 || item.getType() == 4 || item.getType() == 6) {
                        Cursor card = SafeboxCard.getCard(rid);
                        // An empty cursor resets the clipboard; the cursor is closed on both
                        // paths.
                        if (card.getCount() > 0) {
                            clipboardFolderIcon.setVisibility(ImageView.GONE);
                            clipboardIconInFolder.setVisibility(ImageView.GONE);
                            clipboardIcon.setVisibility(ImageView.VISIBLE);

                            SafeboxIcon.showIcon(clipboardIcon, card.getString(card.getColumnIndex("icon_rid")));

                            ((TextView) panelView.findViewById(R.id.clipboard_title)).setText(
                                    SafeboxDatabase.getCipher().decryptString(
                                            card.getBlob(card.getColumnIndex("title"))));

                            ((TextView) panelView.findViewById(R.id.clipboard_description)).setText(
                                    SafeboxDatabase.getCipher().decryptString(
                                            card.getBlob(card.getColumnIndex("description"))));
                        } else {
                            resetClipboard();
                        }
                        card.close();
                    } else if (item.getType() == 1 || item.getType() == 2) {
                        Cursor folder = SafeboxFolder.getFolder(rid);
                        if (folder.getCount() > 0) {
                            String iconRid = folder.getString(folder.getColumnIndex("icon_rid"));
                            if (AppSettings.isIconsInFolder() == true) {
                                clipboardIcon.setVisibility(ImageView.GONE);
                                clipboardFolderIcon.setVisibility(ImageView.VISIBLE);
                                clipboardIconInFolder.setVisibility(ImageView.VISIBLE);
                                SafeboxIcon.showIcon(clipboardIconInFolder, iconRid);
                            } else {
                                clipboardIcon.setVisibility(ImageView.VISIBLE);
                                clipboardFolderIcon.setVisibility(ImageView.GONE);
                                clipboardIconInFolder.setVisibility(ImageView.GONE);
                                SafeboxIcon.showIcon(clipboardIcon, iconRid);
                            }

                            ((TextView) panelView.findViewById(R.id.clipboard_title)).setText(
                                    SafeboxDatabase.getCipher().decryptString(
                                    folder.getBlob(folder.getColumnIndex("title"))));

                            ((TextView) panelView.findViewById(R.id.clipboard_description)).setText(
                                    SafeboxDatabase.getCipher().decryptString(
                                    folder.getBlob(folder.getColumnIndex("description"))));
                        } else {
                            resetClipboard();
                        }
                        folder.close();
                    } else {
                        // Any other type number clears the clipboard and hides the panel.
                        resetClipboard();
                    }
                } else {
                    // Several items show a generic icon and a count; e.g. three items format
                    // n_items_in_clipboard with 3.
                    clipboardFolderIcon.setVisibility(ImageView.GONE);
                    clipboardIconInFolder.setVisibility(ImageView.GONE);
                    clipboardIcon.setVisibility(ImageView.VISIBLE);

                    SafeboxIcon.setIconResource(clipboardIcon, R.drawable.icons_misc);

                    ((TextView) panelView.findViewById(R.id.clipboard_title)).setText(
                            String.format(context.getString(R.string.n_items_in_clipboard), items.size()));

                    ((TextView) panelView.findViewById(R.id.clipboard_description)).setText(
                            R.string.several_items_in_clipboard);
                }
                contentView.setVisibility(ImageView.VISIBLE);
            } else {
                contentView.setVisibility(ImageView.GONE);
            }
        }
    }

    /**
     * Persists the list and then shows it; an empty list changes nothing. Items whose toJson
     * returns null are left out of the stored JSON but kept in memory.
     */
    public void storeItems(String currentFolderRId, ArrayList<ClipboardItem> cos) {
        AppLog.logInfo("SafeboxClipboard.setClipboardObject() currentFolderRId=" + currentFolderRId + "; cos.size()=" + cos.size());
        if (cos != null && cos.size() != 0) {
            try {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < cos.size(); i++) {
                    JSONObject json = cos.get(i).toJson();
                    if (json != null) ja.put(json);
                }
                String json = ja.toString();
                AppLog.logInfo("SafeboxClipboard.setClipboardObject() json=" + json);
                prefsEditor.putString("folders_clipboard", json);
                // commit writes synchronously, so the stored copy is in place before the panel is
                // redrawn.
                prefsEditor.commit();
                items.clear();
                // Copies the references into the panel's own list, so later changes to the
                // caller's list do not affect it.
                items.addAll(cos);

                showPanel(currentFolderRId);

            } catch (Exception e) {
                AppLog.logThrowable(e);
            }
        }
    }

    /**
     * Removes only the first entry that matches both type and rid, and only in memory; the stored
     * JSON is unchanged until the next store or reset.
     */
    public boolean removeItem(int type, String rid) {
        boolean result = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type && items.get(i).getRid().equals(rid)) {
                items.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Searches the given list, not the panel's, for an entry whose type, rid and action all match.
     * rid, types and actions must be non-null.
     */
    public boolean containsItem(ArrayList<ClipboardItem> cos, int[] types, String rid, int[] actions) {
        boolean result = false;
        for (int i = 0; i < cos.size(); i++) {
            if (this.containsType(types, cos.get(i).getType()) && rid.equals(cos.get(i).getRid()) && this.containsType(actions, cos.get(i).getAction())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Clears both the memory and the stored copy before hiding, so a later refreshClipboard also
     * finds nothing.
     */
    public void resetClipboard() {
        AppLog.logInfo("SafeboxClipboard.resetClipboard()");
        items.clear();
        prefsEditor.putString("folders_clipboard", "[]");
        prefsEditor.commit();
        hidePanel();
    }

    public void refreshClipboard(String currentFolderRId) {
        AppLog.logInfo("SafeboxClipboard.refreshClipboard() currentFolderRId=" + currentFolderRId);
        // Reloading first picks up whatever was last stored through the shared preferences.
        loadItemsFromPrefs();
        if (items.size() > 0)
            showPanel(currentFolderRId);
        else
            hidePanel();
    }

    /**
     * Returns the live list: a caller's changes alter the panel's state but not the stored JSON.
     */
    public ArrayList<ClipboardItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

}
