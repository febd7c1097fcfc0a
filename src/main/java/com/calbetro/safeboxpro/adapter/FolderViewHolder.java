package com.calbetro.safeboxpro.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one folder list row, looked up once when the row is inflated and kept as its tag.
 */
class FolderViewHolder {
    /**
     * Plain fields set by the adapter. The holder itself does no lookups.
     */
    RelativeLayout iconLayout;
    ImageView folderIcon;
    ImageView fileIcon;
    ImageView pathIconFolder;
    ImageView pathIconCard;
    ImageView pathIconTrash;
    ImageView attachIcon;
    ImageView starIcon;
    ImageView alarmActiveIcon;
    ImageView alarmExpiredIcon;
    ImageView icon;
    ImageView iconInFolder;
    View sizeTime;
    TextView count;
    TextView size;
    TextView time;
    TextView title;
    TextView description;
    View folderPathView;
    TextView folderPath;
    CheckBox check;
    ImageView dragHandle;
    View iconShortcut;
    View eventReminder;
    TextView eventReminderDatetime;
    View nextReminder;
    TextView nextReminderDatetime;
}
