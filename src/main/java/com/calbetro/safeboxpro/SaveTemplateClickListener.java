/*
 * Saves an imported template when its dialog button is clicked. Inside one database transaction,
 * the template row is rewritten with an encrypted title and description, and its items are added
 * again in list order. An icon row and icon file are also written when icon bytes were supplied
 * and hasIconRid reports the icon id absent. Because the last steps sit in finally, the
 * transaction is ended, the template list is reloaded and RESULT_OK is set whether or not the
 * writes succeeded.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

import java.util.List;
import java.util.UUID;

class SaveTemplateClickListener implements View.OnClickListener {
    final TemplateImportCallback handler;

    private final AppDialog dialog;

    private final SafeboxTemplate template;

    private final List itemNames;

    private final List itemTypes;

    private final List itemVisibilities;

    private final byte[] iconBytes;

    private final String iconUuid;

    private final String iconHash;

    SaveTemplateClickListener(TemplateImportCallback handler, AppDialog dialog, SafeboxTemplate template, List names, List types, List visibilities, byte[] iconBytes, String iconUuid, String iconHash) {
        this.handler = handler;
        this.dialog = dialog;
        this.template = template;
        this.itemNames = names;
        this.itemTypes = types;
        this.itemVisibilities = visibilities;
        this.iconBytes = iconBytes;
        this.iconUuid = iconUuid;
        this.iconHash = iconHash;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before any database work, so it closes even if the save fails.
        this.dialog.dismiss();
        try {
            SafeboxDatabase.getDatabase().beginTransaction();

            // One timestamp is passed for both time columns of the template row and of the icon
            // row, so their values match.
            Long timestamp = System.currentTimeMillis();

            // replace the template record
            SafeboxDatabase.getDatabase().delete("safebox_templates", "rid=?", new String[]{this.template.getRid()});
            // Because the row with this rid was deleted first, the insert reuses the same rid
            // without leaving a duplicate row.
            SafeboxTemplate.insertTemplate(this.template.getRid(), this.template.getIconRid(),
                SafeboxDatabase.getCipher().encryptString(this.template.getTitle()),
                SafeboxDatabase.getCipher().encryptString(this.template.getDescription()),
                timestamp.longValue(), timestamp.longValue(), 0);

            // Names, types and visibilities are parallel lists indexed together; types and
            // visibilities must hold at least as many Integers as names, or this throws.
            for (int index = 0; index < this.itemNames.size(); index++) {
                // Each item's list position becomes its index argument, so item order follows the
                // names list.
                SafeboxTemplate.addItem(this.template.getRid(), index,
                    (String)this.itemNames.get(index),
                    ((Integer)this.itemTypes.get(index)).intValue(),
                    ((Integer)this.itemVisibilities.get(index)).intValue()
                );
            }

            // Any existing icon row with this rid is deleted first, so the insert that follows
            // cannot leave a duplicate.
            if (this.iconBytes != null && !SafeboxIcon.hasIconRid(this.template.getIconRid())) {
                SafeboxDatabase.getDatabase().delete("safebox_icons", "rid=?", new String[]{this.template.getIconRid()});
                SafeboxIcon.insertIconRecord(this.template.getIconRid(),
                    SafeboxDatabase.getCipher().encryptString(this.iconUuid), this.iconHash,
                    timestamp.longValue(), timestamp.longValue(), 0);
                // iconUuid must be a valid UUID string, otherwise UUID.fromString throws
                // IllegalArgumentException and the transaction rolls back; the icon bytes are
                // encrypted before being written.
                SafeboxIcon.saveIconFile(UUID.fromString(this.iconUuid),
                    SafeboxDatabase.getCipher().encrypt(this.iconBytes), null);
            }

            SafeboxDatabase.getDatabase().setTransactionSuccessful();
        } finally {
            // endTransaction without setTransactionSuccessful rolls back, and the list reload
            // still runs after a failure.
            SafeboxDatabase.getDatabase().endTransaction();
            this.handler.activity.loadTemplates();
            // This runs in finally, so the result is set even when an exception escapes the writes
            // above.
            this.handler.activity.setResult(SafeboxTemplatesListActivity.RESULT_OK);
        }
    }
}
