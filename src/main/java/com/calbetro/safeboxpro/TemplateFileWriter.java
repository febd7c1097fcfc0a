/*
 * Writes one template to the chosen folder as an encrypted file. It builds an XML document with
 * the template's rid, icon rid, escaped title and description, and one Item per active field with
 * its decrypted title. For a custom icon it also adds the icon's uuid, hash and Base64 thumbnail.
 * The XML is encrypted with DesEncrypter and written after a plain-text signature header, the
 * format TemplateImportCallback reads back.
 */
package com.calbetro.safeboxpro;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.vending.licensing.util.Base64;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.DesEncrypter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class TemplateFileWriter implements PressCallback {
    final TemplateExportCallback parent;

    private final File file;

    private final AppDialog dialog;

    private final SafeboxTemplate template;

    TemplateFileWriter(TemplateExportCallback parent, File file, AppDialog dialog, SafeboxTemplate template) {
        this.parent = parent;
        this.file = file;
        this.dialog = dialog;
        this.template = template;
    }

    @Override
    public void onPress() {
        try {
            // The name is read from the dialog at press time, trimmed, and resolved inside the
            // chosen folder.
            File templateFile = new File(file, dialog.getInputText().trim());

            // An existing file with the same name is replaced.
            if (templateFile.exists()) {
                templateFile.delete();
            }

            // Declared outside the inner try so the finally can flush and close it only if it was
            // opened.
            BufferedOutputStream bos = null;

            try {
                StringBuffer exportToText = new StringBuffer();

                bos = new BufferedOutputStream(new FileOutputStream(templateFile));

                exportToText.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\r\n");
                exportToText.append("<SafeboxTemplate RId=\"" + template.getRid() + "\" IconRId=\"" + template.getIconRid() + "\">\r\n");
                // user-entered text is escaped so the exported XML stays well-formed
                exportToText.append("  <Title>" + TextUtils.htmlEncode(String.valueOf(template.getTitle())) + "</Title>\r\n");
                exportToText.append("  <Description>" + TextUtils.htmlEncode(String.valueOf(template.getDescription())) + "</Description>\r\n");
                exportToText.append("  <Items>\r\n");

                // Item type and visibility are written as stored; each title is decrypted with the
                // database cipher before escaping, so the file carries plain titles inside its own
                // encryption.
                Cursor items = SafeboxTemplate.getActiveItems(template.getRid());

                for (int j = 0; j < items.getCount(); j++) {
                    exportToText.append("    <Item Type=\"" + items.getString(items.getColumnIndex("type")) + "\" Visibility=\"" + items.getString(items.getColumnIndex("visibility")) + "\">\r\n");
                    exportToText.append("      <Title>" + TextUtils.htmlEncode(String.valueOf(SafeboxDatabase.getCipher().decryptString(items.getBlob(items.getColumnIndex("title"))))) + "</Title>\r\n");
                    exportToText.append("    </Item>\r\n");

                    items.moveToNext();
                }

                items.close();

                exportToText.append("  </Items>\r\n");

                // Built-in icons are carried by IconRId alone; other icons are looked up and
                // embedded.
                if (!SafeboxIcon.isBuiltinRid(template.getIconRid())) {
                    Cursor icons = SafeboxIcon.queryIconByRid(template.getIconRid());

                    if (icons != null) {
                        // If the rid finds no icon row, no Icon element is written.
                        if (icons.moveToFirst()) {
                            byte[] bitmap = SafeboxIcon.readThumbnailByRid(template.getIconRid());

                            exportToText.append("  <Icon Uuid=\"" + SafeboxDatabase.getCipher().decryptString(icons.getBlob(icons.getColumnIndex("uuid"))) + "\" Hash=\"" + icons.getString(icons.getColumnIndex("hash")) + "\"><![CDATA[");
                            // The Base64 text sits in CDATA so it is not parsed as markup.
                            exportToText.append(Base64.encode(bitmap));
                            exportToText.append("]]></Icon>\r\n");
                        }

                        icons.close();
                    }
                }

                exportToText.append("</SafeboxTemplate>\r\n");

                DesEncrypter encrypter = new DesEncrypter("TynjJxtymCkj;ysqGfhjkmLkzRhbgnjdrbIf,kjyjd");

                // The header is written unencrypted so an import can check it before decrypting;
                // getBytes uses the platform charset.
                bos.write("[com.calbetro.SafeBox Encrypted Template]".getBytes());
                bos.write(encrypter.encrypt(exportToText.toString().getBytes()));
            } finally {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            }
        } catch (Exception e1) {
            // Any failure is only logged; the user gets no message.
            AppLog.logThrowable(e1);
        }
    }
}
