/*
 * Imports a template from a file picked by the user. It checks the plain signature header,
 * decrypts the rest with DesEncrypter, and parses the XML into a title, a description, lists of
 * field titles, types and visibilities, and an optional embedded icon. If a template with the same
 * rid is already active, a warning names both titles. Otherwise a confirmation dialog previews the
 * title, description and icon, and its import button hands all parsed values to
 * SaveTemplateClickListener.
 */
package com.calbetro.safeboxpro;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.vending.licensing.util.Base64;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.DesEncrypter;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class TemplateImportCallback implements SingleFileCallback {
    final SafeboxTemplatesListActivity activity;

    TemplateImportCallback(SafeboxTemplatesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileSelected(File file) {
        Vibro.doShort(activity.getContext());

        // A null file means nothing was picked, and only the vibration happens.
        if (file != null) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);

                // The buffer is sized to the signature's char count, which equals its byte count
                // for this ASCII header.
                byte[] signatureBytes = new byte["[com.calbetro.SafeBox Encrypted Template]".length()];

                // Reads the header bytes that TemplateFileWriter puts before the ciphertext.
                fis.read(signatureBytes);

                String signatureStr = new String(signatureBytes);

                // Any mismatch is only logged, and nothing is imported.
                if (signatureStr.compareTo("[com.calbetro.SafeBox Encrypted Template]") == 0) {
                    AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() Signature correct");

                    // Everything after the header is ciphertext; for example, a 1,064-byte file
                    // with the 41-character header leaves 1,023 bytes.
                    byte[] cipherText = new byte[(int) file.length() - "[com.calbetro.SafeBox Encrypted Template]".length()];
                    int readLen = fis.read(cipherText);

                    AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() Read " + readLen + " byte(s)");

                    DesEncrypter decrypter = new DesEncrypter("TynjJxtymCkj;ysqGfhjkmLkzRhbgnjdrbIf,kjyjd");
                    // Decryption uses the same key string as TemplateFileWriter, and the plain
                    // bytes become a String in the platform charset.
                    String plainText = new String(decrypter.decrypt(cipherText));

                    AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() XML decrypted");

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // reject DOCTYPE declarations so no external entities get resolved
                    try {
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        // the parser does not support this feature
                    }
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(plainText));

                    Document doc = db.parse(is);
                    Element n = doc.getDocumentElement();

                    // These defaults stand when the XML lacks the element: empty title and
                    // description, and no icon.
                    String templateTitle = "";
                    String iconUuid = null;
                    String iconHash = null;
                    String templateDescription = "";

                    // Filled in document order: one type and one visibility per Item element, and
                    // one title per Title child of an Item.
                    List<String> safeboxItems = new ArrayList<String>();
                    List<Integer> safeboxItemsType = new ArrayList<Integer>();
                    List<Integer> safeboxItemsVisibility = new ArrayList<Integer>();

                    // A root element with any other name is logged and ignored.
                    if (n.getNodeName().equals("SafeboxTemplate")) {
                        // RId and IconRId are read unconditionally; a missing attribute throws and
                        // ends in the logged catch below.
                        String rid = String.valueOf(n.getAttributes().getNamedItem("RId").getNodeValue());
                        String iconRid = String.valueOf(n.getAttributes().getNamedItem("IconRId").getNodeValue());
                        String icon64 = null;

                        NodeList childs = n.getChildNodes();

                        for (int i = 0; i < childs.getLength(); i++) {
                            Node child = childs.item(i);

                            // Names are matched case-insensitively, and each child overwrites only
                            // the value its name matches, so with repeated Title elements the last
                            // one wins.
                            templateTitle = child.getNodeName().equalsIgnoreCase("Title") ? child.getFirstChild().getNodeValue() : templateTitle;
                            // An empty Description element has no child node and yields an empty
                            // string.
                            templateDescription = child.getNodeName().equalsIgnoreCase("Description") ? (child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "") : templateDescription;

                            if (child.getNodeName().equalsIgnoreCase("Items")) {
                                NodeList items = child.getChildNodes();

                                for (int j = 0; j < items.getLength(); j++) {
                                    Node item = items.item(j);

                                    if (item.getNodeName().equalsIgnoreCase("Item")) {
                                        // Type and Visibility are parsed as integers; non-numeric
                                        // text throws and aborts the import through the catch.
                                        safeboxItemsType.add(Integer.valueOf(item.getAttributes().getNamedItem("Type").getNodeValue()));
                                        safeboxItemsVisibility.add(Integer.valueOf(item.getAttributes().getNamedItem("Visibility").getNodeValue()));

                                        NodeList itemDetails = item.getChildNodes();

                                        for (int k = 0; k < itemDetails.getLength(); k++) {
                                            Node itemDetail = itemDetails.item(k);

                                            // Whitespace text nodes between elements fail this
                                            // name check and are skipped.
                                            if (itemDetail.getNodeName().equalsIgnoreCase("Title")) {
                                                safeboxItems.add(itemDetail.getFirstChild().getNodeValue());
                                            }
                                        }
                                    }
                                }
                            }

                            if (child.getNodeName().equalsIgnoreCase("Icon")) {
                                iconUuid = String.valueOf(child.getAttributes().getNamedItem("Uuid").getNodeValue());
                                iconHash = String.valueOf(child.getAttributes().getNamedItem("Hash").getNodeValue());

                                // The CDATA text is kept as Base64 and decoded only when the
                                // dialog is built.
                                icon64 = child.getFirstChild().getNodeValue();
                            }
                        }

                        // Duplicates are found by rid, not by title, so a renamed copy of a stored
                        // template is still refused.
                        SafeboxTemplate t = SafeboxTemplate.getActiveTemplateObj(rid);

                        if (t != null) {
                            AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() Template with rid " + rid + " already exists");

                            // The warning shows the imported title first, then the title of the
                            // template already stored.
                            Popuper.windowWarning(activity.getContext(), String.format(activity.getContext().getString(R.string.template_already_exists), templateTitle, t.getTitle()), null);
                        } else {
                            // The new template keeps the rid and icon rid from the file.
                            final SafeboxTemplate template = new SafeboxTemplate(rid, iconRid, templateTitle, templateDescription);

                            // icon stays null when the file had no Icon element.
                            final byte[] icon = (icon64 != null) ? Base64.decode(icon64) : null;

                            final AppDialog dialog = new AppDialog(activity.getContext(), R.layout.safebox_template_import);

                            dialog.setTitle(R.string.template_confirmation);
                            dialog.setIcon(activity.resolveAttributeId(R.attr.actionPuzzleDrawable));

                            dialog.findViewById(R.id.cancel_button).setOnClickListener(new TemplateImportCancelClickListener(this, dialog));
                            // The import button receives every parsed value; this method itself
                            // writes nothing to the database.
                            dialog.findViewById(R.id.import_do).setOnClickListener(new SaveTemplateClickListener(this, dialog, template, safeboxItems, safeboxItemsType, safeboxItemsVisibility, icon, iconUuid, iconHash));

                            ((TextView) dialog.findViewById(R.id.template_title)).setText(template.getTitle());
                            ((TextView) dialog.findViewById(R.id.template_description)).setText(template.getDescription());

                            ImageView imgView = (ImageView) dialog.findViewById(R.id.template_icon);

                            // In the preview, a custom icon shows the embedded bitmap, or the
                            // first built-in icon when none was embedded; a built-in rid maps to
                            // its resource.
                            if (!SafeboxIcon.isBuiltinRid(template.getIconRid())) {
                                if (icon != null) {
                                    imgView.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                                } else {
                                    imgView.setImageResource(AppSettings.BUILTIN_ICON_CODES[0]);
                                }
                            } else {
                                imgView.setImageResource(SafeboxIcon.findCodeByRid(template.getIconRid()));
                            }

                            dialog.show();
                        }
                    } else {
                        AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() No Template Tag in Template XML");
                    }
                } else {
                    AppLog.logInfo("SafeboxTemplatesListActivity.importTemplate() Invalid Template Signature " + signatureStr);
                }
            } catch (Exception e) {
                // Any read, decrypt or parse error is logged, and no dialog appears.
                AppLog.logThrowable(e);
            } finally {
                // Closing has its own try, so a close failure is logged without replacing the
                // earlier outcome.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    AppLog.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // Here the activity itself is passed as the context for the vibration.
        Vibro.doShort(activity);
    }
}
