/*
 * Binds safebox entries to list rows: getView inflates a row once, caches its child views in a
 * FolderViewHolder kept as the row's tag, then shows or hides each icon, badge, check box, drag
 * handle and text according to the entry's type and the adapter's display flags. The compact,
 * details and counts flags change only in notifyDataSetChanged, read from the current folder
 * inside the folders list activity and from global settings elsewhere. Check box clicks go to
 * CheckClickListener, which writes the entry's checked flag and calls selectionListener;
 * getCheckedItems and getNamesByTypes read those flags back. Sorting uses a SortComparator built
 * lazily for the current sort mode.
 */
package com.calbetro.safeboxpro.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SafeboxFoldersListActivity;
import com.calbetro.safeboxpro.SafeboxRemindersActivity;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FolderListAdapter extends ArrayAdapter {
    /**
     * Compared with SafeboxEntry.getType() in getView, getNamesByTypes and getImageUris; getView
     * has its own branch for level up, reminder and event, and splits the other ten values into
     * three groups that decide which badges and texts a row shows.
     */
    public static final int TYPE_LEVEL_UP = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_FILE = 2;
    public static final int TYPE_FOLDER_SHORTCUT = 3;
    public static final int TYPE_CARD_SHORTCUT = 4;
    public static final int TYPE_TRASH_SHORTCUT = 5;
    public static final int TYPE_ATTACHMENT = 6;
    public static final int TYPE_STARRED = 7;
    public static final int TYPE_IMAGE = 8;
    public static final int TYPE_VIDEO = 9;
    public static final int TYPE_AUDIO = 10;
    public static final int TYPE_REMINDER = 11;
    public static final int TYPE_EVENT = 12;

    /**
     * Used as a sort mode, 2 selects SortComparator's ascending modified-time order.
     */
    public static final int SORT_DEFAULT  = 2;

    public static final int VIEW_LIST = 0;
    public static final int VIEW_GRID = 1;
    public static final int VIEW_COMPACT = 2;

    /**
     * Display flags read by getView; they start false and are set only in notifyDataSetChanged, so
     * until its first call rows render non-compact, without the size/time line and without counts.
     */
    private boolean showDetails;
    private boolean showCounts;
    private boolean compactLayout;
    /**
     * When false, getView hides the check box or drag handle on every row.
     */
    private boolean checkable = false;
    private boolean draggable = false;
    /**
     * The list handed to ArrayAdapter's constructor; getView, getCheckedItems and getImageUris
     * index it directly, while setAllSelected walks it through getCount and getItem.
     */
    private ArrayList items;
    private int sortMode;
    private int layoutResId;

    /**
     * Package-private so CheckClickListener can read the listener and the context; with a null
     * listener a check click only updates the entry.
     */
    SelectionChangeListener selectionListener = null;
    Context context;

    private LayoutInflater inflater;

    /**
     * Cached comparator for sortMode; null means getComparator must build it again.
     */
    private Comparator sortComparator = null;

    public FolderListAdapter(Context context, int layoutResourceId, ArrayList items, int sortMode, SelectionChangeListener selectionListener) {
        super(context, layoutResourceId, items);
        this.context = context;
        // Created once and reused by every getView call that needs to inflate a row.
        inflater = LayoutInflater.from(this.context);
        this.layoutResId = layoutResourceId;
        this.items = items;
        this.sortMode = sortMode;
        this.sortComparator = null;
        this.selectionListener = selectionListener;
    }

    /**
     * Each call returns a new SortComparator; getComparator keeps one per sort mode so repeated
     * sorts reuse it.
     */
    public static Comparator createComparator(int sortMode) {
        return(new SortComparator(sortMode));
    }

    /**
     * Collects the titles of checked entries whose type is in types, in list order. Every type is
     * tested, so a type listed twice adds the same title twice: types {1, 1} with one checked
     * folder yield two copies. Empty types or no checked entries give an empty array.
     */
    public static String[] getNamesByTypes(FolderListAdapter adapter, int[] types) {
        ArrayList<SafeboxEntry> checkedItems = adapter.getCheckedItems();
        ArrayList<String> result = new ArrayList();
        for (int i = 0; i < checkedItems.size(); i++) {
            for (int j = 0; j < types.length; j++) {
                if (checkedItems.get(i).getType() == types[j]) {
                    result.add(checkedItems.get(i).getTitle());
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    public Comparator getComparator() {
        // Built on first use and again after each setSortMode, so callers see the new mode without
        // recreating the adapter.
        if (sortComparator == null)
            sortComparator = createComparator(sortMode);
        return(sortComparator);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
        // Dropping the cache makes the next getComparator use the new mode; the list itself is not
        // re-sorted here.
        sortComparator = null;
    }

    /**
     * "Selected" is stored through the entry's checked flag; entries with a null title are skipped
     * and keep their state.
     */
    public void setAllSelected(boolean all) {
        // Neither notifyDataSetChanged nor the selection listener is called, so visible check
        // boxes change only when their rows are bound again.
        for (int i = 0; i < getCount(); i++) {
            if (((SafeboxEntry) getItem(i)).getTitle() != null)
                ((SafeboxEntry) getItem(i)).setChecked(all);
        }
    }

    public boolean getCheckable() {
        return(checkable);
    }

    /**
     * Returns the entries whose checked flag is set, which is what the check boxes write; empty
     * list when none are checked.
     */
    public ArrayList getCheckedItems() {
        ArrayList items = new ArrayList();

        // The whole list is scanned, so checked entries whose rows are off screen are included
        // too.
        for (int i = 0; i < getItems().size(); i++) {
            if (((SafeboxEntry) getItems().get(i)).isChecked())
                items.add(((SafeboxEntry) getItems().get(i)));
        }

        return (items);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public List getImageUris() {
        List uris = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            SafeboxEntry item = ((SafeboxEntry) items.get(i));
            // Adds titles of starred- or video-typed entries whose file, looked up by title, has a
            // MIME type starting with image/; an entry whose file is image/png is included, one
            // whose file is video/mp4 is skipped.
            if ((item.getType() == TYPE_STARRED || item.getType() == TYPE_VIDEO) && SafeboxFile.getFile(item.getTitle()).getMimeType().startsWith("image/")) {
                uris.add(item.getTitle());
            }
        }
        return(uris);
    }

    public boolean getDraggable() {
        return(draggable);
    }

    public ArrayList getItems() {
        return(items);
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FolderViewHolder holder = null;

        SafeboxEntry entry = (SafeboxEntry) items.get(position);

        // A fresh row is inflated and its children looked up once; recycled rows take the cached
        // holder from their tag and skip every findViewById.
        if (row == null) {
            row = inflater.inflate(layoutResId, parent, false);

            holder = new FolderViewHolder();
            holder.iconLayout = (RelativeLayout) row.findViewById(R.id.icon_layout);
            holder.folderIcon = (ImageView) row.findViewById(R.id.folder_icon);
            holder.fileIcon = (ImageView) row.findViewById(R.id.file_icon);
            holder.pathIconFolder = (ImageView) row.findViewById(R.id.path_icon_folder);
            holder.pathIconCard = (ImageView) row.findViewById(R.id.path_icon_card);
            holder.pathIconTrash = (ImageView) row.findViewById(R.id.path_icon_trash);
            holder.attachIcon = (ImageView) row.findViewById(R.id.attach_icon);
            holder.starIcon = (ImageView) row.findViewById(R.id.star_icon);
            holder.alarmActiveIcon = (ImageView) row.findViewById(R.id.alarm_active_icon);
            holder.alarmExpiredIcon = (ImageView) row.findViewById(R.id.alarm_expired_icon);
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            holder.iconInFolder = (ImageView) row.findViewById(R.id.icon_in_folder);
            holder.sizeTime = row.findViewById(R.id.size_time);
            holder.count = (TextView) row.findViewById(R.id.count);
            holder.size = (TextView) row.findViewById(R.id.size);
            holder.time = (TextView) row.findViewById(R.id.time);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.folderPathView = row.findViewById(R.id.folder_path_view);
            holder.folderPath = (TextView) row.findViewById(R.id.folder_path);
            holder.check = (CheckBox) row.findViewById(R.id.check);
            holder.dragHandle = (ImageView) row.findViewById(R.id.drag_handle);
            holder.iconShortcut = row.findViewById(R.id.icon_shortcut);
            holder.eventReminder = row.findViewById(R.id.event_reminder);
            holder.eventReminderDatetime = (TextView) row.findViewById(R.id.event_reminder_datetime);
            holder.nextReminder = row.findViewById(R.id.next_reminder);
            holder.nextReminderDatetime = (TextView) row.findViewById(R.id.next_reminder_datetime);

            row.setTag(holder);
        } else {
            holder = (FolderViewHolder) row.getTag();
        }

        // Text sizes come from scaled dimensions and icon sizes from dp converted to pixels;
        // compact rows use the normal and small icon sizes, other rows the bigger and big ones.
        int bigSize = (int) AppSettings.getScaledTextSize(R.dimen.textSize_big);
        int normalSize = (int) AppSettings.getScaledTextSize(R.dimen.textSize_normal);

        int biggerIconSize = (int) AppSettings.dpToPx(60);
        int bigIconSize = (int) AppSettings.dpToPx(42);
        int normalIconSize = (int) AppSettings.dpToPx(28);
        int smallIconSize = (int) AppSettings.dpToPx(20);

        // With details on, compact rows get a 42 dp icon box and a 28 dp inner icon instead of 28
        // and 20, except for reminders; non-compact rows are unaffected.
        if (showDetails && entry.getType() != TYPE_REMINDER) {
            normalIconSize = (int) AppSettings.dpToPx(42);
            smallIconSize = (int) AppSettings.dpToPx(28);
        }

        // The event and next reminder lines appear only when the list is hosted by the reminders
        // activity, whatever the entry type.
        if (context instanceof SafeboxRemindersActivity) {
            holder.eventReminder.setVisibility(View.VISIBLE);
            holder.nextReminder.setVisibility(View.VISIBLE);
        } else {
            holder.eventReminder.setVisibility(View.GONE);
            holder.nextReminder.setVisibility(View.GONE);
        }

        // Each branch sets the visibility of every view it owns, because a recycled row may still
        // carry another entry type's state; skipping one would leave a stale badge or check box on
        // screen. Level-up rows show the folder graphic with an up arrow inside and blank details
        // when details are on.
        if (entry.getType() == TYPE_LEVEL_UP) {
            holder.title.setText(". .");
            holder.description.setText(R.string.folder_level_up);
            holder.fileIcon.setVisibility(View.GONE);
            holder.attachIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
            holder.alarmActiveIcon.setVisibility(View.GONE);
            holder.alarmExpiredIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.folderIcon.setVisibility(View.VISIBLE);
            holder.iconInFolder.setVisibility(View.VISIBLE);
            holder.iconInFolder.setImageResource(R.drawable.up);
            holder.iconInFolder.setBackgroundDrawable(null);
            if (!showDetails) {
                holder.sizeTime.setVisibility(View.GONE);
            } else {
                holder.sizeTime.setVisibility(View.VISIBLE);
                holder.time.setText("");
                holder.size.setText("");
                holder.count.setText("");
            }
            holder.folderPathView.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.iconShortcut.setVisibility(View.GONE);
        } else if (entry.getType() == TYPE_REMINDER) {
            // Reminder rows use the password field as the icon id, the url as title and the notes
            // as description, and never show details, check box or drag handle whatever the flags
            // say.
            SafeboxIcon.showIcon(holder.icon, entry.getPassword());
            holder.title.setText(entry.getUrl());
            holder.description.setText(entry.getNotes());
            holder.fileIcon.setVisibility(View.GONE);
            holder.attachIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
            holder.alarmActiveIcon.setVisibility(View.GONE);
            holder.alarmExpiredIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.folderIcon.setVisibility(View.GONE);
            holder.iconInFolder.setVisibility(View.GONE);
            holder.folderPathView.setVisibility(View.GONE);
            holder.sizeTime.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.iconShortcut.setVisibility(View.GONE);
        } else if (entry.getType() == TYPE_EVENT) {
            // Event-typed entries render as the trash: description and icon switch between full
            // and empty on whether the counted folder holds more than zero items.
            holder.title.setText(R.string.trash);
            // the trash folder's uuid
            if (SafeboxFolder.getTotalItemCount("ffffffff-ffff-ffff-ffff-ffffffffffff") > 0) {
                holder.description.setText(R.string.trash_descr_full);
                SafeboxIcon.setIconResource(holder.icon, R.drawable.icon_trash_full);
            } else {
                holder.description.setText(R.string.trash_descr_empty);
                SafeboxIcon.setIconResource(holder.icon, R.drawable.icon_trash_empty);
            }
            holder.icon.setBackgroundDrawable(null);
            holder.fileIcon.setVisibility(View.GONE);
            holder.attachIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
            holder.alarmActiveIcon.setVisibility(View.GONE);
            holder.alarmExpiredIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.folderIcon.setVisibility(View.GONE);
            holder.iconInFolder.setVisibility(View.GONE);
            if (!showDetails) {
                holder.sizeTime.setVisibility(View.GONE);
            } else {
                holder.sizeTime.setVisibility(View.VISIBLE);
                holder.time.setText("");
                holder.size.setText("");
                holder.count.setText("");
            }
            holder.folderPathView.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.iconShortcut.setVisibility(View.GONE);
        } else {
            // All remaining types show the url as title and the notes as description.
            holder.title.setText(entry.getUrl());
            holder.description.setText(entry.getNotes());
            if (!showDetails) {
                holder.sizeTime.setVisibility(View.GONE);
            } else {
                long time;
                // A time-show setting of 1 displays the modified time; any other value displays
                // the expiry time.
                if (AppSettings.getFolderItemTimeShow().intValue() == 1) {
                    time = entry.getModifiedTime();
                } else {
                    time = entry.getExpiryTime();
                }
                holder.sizeTime.setVisibility(View.VISIBLE);
                holder.time.setText(AppSettings.formatDate(new Date(time), true));
                holder.size.setText(AppSettings.formatSize(entry.getCreatedTime()));
                holder.count.setText("0/0/0");
            }
            int type = entry.getType();
            // Folder and file rows show optional counts and no size or badges; the icon goes
            // inside the folder graphic when icons-in-folder is on, otherwise it is shown as a
            // plain icon.
            if (type == TYPE_FOLDER || type == TYPE_FILE) {
                if (showCounts) {
                    holder.count.setVisibility(View.VISIBLE);
                    // Joins sort order, group id and color index, e.g. 3 / 0 / 5.
                    holder.count.setText(String.format("%d / %d / %d", entry.getSortOrder(), entry.getGroupId(), entry.getColorIndex()));
                } else {
                    holder.count.setVisibility(View.GONE);
                }
                holder.size.setVisibility(View.GONE);
                holder.fileIcon.setVisibility(View.GONE);
                holder.attachIcon.setVisibility(View.GONE);
                holder.starIcon.setVisibility(View.GONE);
                holder.alarmActiveIcon.setVisibility(View.GONE);
                holder.alarmExpiredIcon.setVisibility(View.GONE);
                if (AppSettings.isIconsInFolder()) {
                    holder.icon.setVisibility(View.GONE);
                    holder.folderIcon.setVisibility(View.VISIBLE);
                    holder.iconInFolder.setVisibility(View.VISIBLE);
                    SafeboxIcon.showIcon(holder.iconInFolder, entry.getPassword());
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.folderIcon.setVisibility(View.GONE);
                    holder.iconInFolder.setVisibility(View.GONE);
                    SafeboxIcon.showIcon(holder.icon, entry.getPassword());
                }
            } else if (type == TYPE_STARRED || type == TYPE_VIDEO || type == TYPE_IMAGE || type == TYPE_AUDIO) {
                holder.count.setVisibility(View.GONE);
                holder.size.setVisibility(View.VISIBLE);
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.attachIcon.setVisibility(View.GONE);
                holder.starIcon.setVisibility(View.GONE);
                holder.alarmActiveIcon.setVisibility(View.GONE);
                holder.alarmExpiredIcon.setVisibility(View.GONE);
                holder.folderIcon.setVisibility(View.GONE);
                holder.iconInFolder.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                SafeboxIcon.showIcon(holder.icon, entry.getPassword(), entry.getUuid());
            } else if (type == TYPE_FOLDER_SHORTCUT || type == TYPE_TRASH_SHORTCUT || type == TYPE_CARD_SHORTCUT || type == TYPE_ATTACHMENT) {
                holder.count.setVisibility(View.GONE);
                holder.size.setVisibility(View.VISIBLE);
                holder.fileIcon.setVisibility(View.GONE);
                if (type == TYPE_TRASH_SHORTCUT || type == TYPE_ATTACHMENT) {
                    holder.attachIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.attachIcon.setVisibility(View.GONE);
                }
                if (entry.isFavorite()) {
                    holder.starIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.starIcon.setVisibility(View.GONE);
                }
                // Active takes precedence over expired; a null or empty status, or one neither
                // active nor expired, hides both alarm badges.
                if (entry.getReminderStatus() != null && !entry.getReminderStatus().isEmpty()) {
                    if (entry.getReminderStatus().isActive()) {
                        holder.alarmActiveIcon.setVisibility(View.VISIBLE);
                        holder.alarmExpiredIcon.setVisibility(View.GONE);
                    } else if (entry.getReminderStatus().isExpired()) {
                        holder.alarmActiveIcon.setVisibility(View.GONE);
                        holder.alarmExpiredIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.alarmActiveIcon.setVisibility(View.GONE);
                        holder.alarmExpiredIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.alarmActiveIcon.setVisibility(View.GONE);
                    holder.alarmExpiredIcon.setVisibility(View.GONE);
                }
                // Dates are written only in the reminders activity, where those lines are visible;
                // an expiry time of 0 or less shows the no string instead of a date.
                if (entry.getReminderStatus() != null && context instanceof SafeboxRemindersActivity) {
                    holder.eventReminderDatetime.setText(AppSettings.formatDate(new Date(entry.getModifiedTime()), false));
                    if (entry.getExpiryTime() > 0) {
                        holder.nextReminderDatetime.setText(AppSettings.formatDate(new Date(entry.getExpiryTime()), false));
                    } else {
                        holder.nextReminderDatetime.setText(R.string.no);
                    }
                }
                holder.folderIcon.setVisibility(View.GONE);
                holder.iconInFolder.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                SafeboxIcon.showIcon(holder.icon, entry.getPassword());
            }
            // A new listener is attached on every bind so a recycled row writes to the entry it
            // now shows, and the box state is reloaded from that entry's checked flag.
            if (!checkable || type == TYPE_LEVEL_UP || type == TYPE_EVENT) {
                holder.check.setVisibility(View.GONE);
            } else {
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(entry.isChecked());
                holder.check.setOnClickListener(new CheckClickListener(this, entry));
            }
            if (!draggable || type == TYPE_LEVEL_UP || type == TYPE_EVENT) {
                holder.dragHandle.setVisibility(View.GONE);
            } else {
                holder.dragHandle.setVisibility(View.VISIBLE);
            }
            // The folder path line appears only for folder shortcut, trash shortcut, starred and
            // video types with non-null extra data; its small icon is the card for video, the
            // trash for hidden entries and the folder otherwise.
            if (entry.getExtraData() == null
                    || (type != TYPE_FOLDER_SHORTCUT && type != TYPE_TRASH_SHORTCUT && type != TYPE_STARRED && type != TYPE_VIDEO)) {
                holder.folderPathView.setVisibility(View.GONE);
            } else {
                holder.folderPathView.setVisibility(View.VISIBLE);
                holder.folderPath.setText(entry.getExtraData());
                if (type == TYPE_VIDEO) {
                    holder.pathIconFolder.setVisibility(View.GONE);
                    holder.pathIconCard.setVisibility(View.VISIBLE);
                    holder.pathIconTrash.setVisibility(View.GONE);
                } else if (entry.isHidden()) {
                    holder.pathIconFolder.setVisibility(View.GONE);
                    holder.pathIconCard.setVisibility(View.GONE);
                    holder.pathIconTrash.setVisibility(View.VISIBLE);
                } else {
                    holder.pathIconFolder.setVisibility(View.VISIBLE);
                    holder.pathIconCard.setVisibility(View.GONE);
                    holder.pathIconTrash.setVisibility(View.GONE);
                }
            }
            // The shortcut overlay follows hasAlias for every type reaching this branch.
            if (entry.hasAlias()) {
                holder.iconShortcut.setVisibility(View.VISIBLE);
            } else {
                holder.iconShortcut.setVisibility(View.GONE);
            }
        }

        // Compact rows hide the description and use normal text with the smaller icon sizes; other
        // rows show it with big text and 60 dp and 42 dp icons. Both branches write width and
        // height, so a recycled row never keeps the other mode's sizes.
        if (compactLayout) {
            holder.description.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = holder.iconLayout.getLayoutParams();
            lp.width = normalIconSize;
            lp.height = normalIconSize;
            holder.iconLayout.setLayoutParams(lp);
            lp = holder.icon.getLayoutParams();
            lp.width = normalIconSize;
            lp.height = normalIconSize;
            holder.icon.setLayoutParams(lp);
            lp = holder.iconInFolder.getLayoutParams();
            lp.width = smallIconSize;
            lp.height = smallIconSize;
            holder.iconInFolder.setLayoutParams(lp);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.iconLayout.getLayoutParams();
            lp.width = biggerIconSize;
            lp.height = biggerIconSize;
            holder.iconLayout.setLayoutParams(lp);
            lp = holder.icon.getLayoutParams();
            lp.width = biggerIconSize;
            lp.height = biggerIconSize;
            holder.icon.setLayoutParams(lp);
            lp = holder.iconInFolder.getLayoutParams();
            lp.width = bigIconSize;
            lp.height = bigIconSize;
            holder.iconInFolder.setLayoutParams(lp);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigSize);
        }

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the display flags that getView reads; within the folders list activity the
        // current folder must be non-null here.
        super.notifyDataSetChanged();

        if (context instanceof SafeboxFoldersListActivity) {
            final SafeboxFolder currentFolder = ((SafeboxFoldersListActivity) context).getCurrentFolder();
            compactLayout = currentFolder.isCompactFolderList();
            showDetails = currentFolder.isFolderItemTimeShow();
            showCounts = currentFolder.isShowCountInParent();
        } else {
            compactLayout = AppSettings.isCompactFolderList();
            // Any time-show value above 0 turns details on; getView then shows the modified time
            // for 1 and the expiry time for other values.
            showDetails = (AppSettings.getFolderItemTimeShow() > 0);
            showCounts = AppSettings.isShowCountInParent();
        }
    }
}
