/*
 * Imports another password or contact manager's export file on a background thread and rebuilds
 * its contents as folders, cards and encrypted card items. doInBackground calls doImport, which
 * opens one database transaction, creates a top-level folder for the import and stores its rid in
 * parentRid. It then dispatches on appCode to the XML, CSV or vCard reader, and the XML reader
 * picks one recursive walker per source format after checking the document's root element. The
 * walkers pass each newly created folder's rid down as the parent of what is nested inside it, and
 * several of them publish one progress message per card, which onProgressUpdate shows in a
 * non-cancelable dialog. The transaction is marked successful only on RESULT_OK, and onPostExecute
 * hands the final code to the listener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.safeboxpro.utils.VCardLabelReader;
import au.com.bytecode.opencsv.CSVReader;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Note;
import ezvcard.property.Photo;
import ezvcard.property.RawProperty;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The generic parameters mean no input parameters, progress updates are plain message strings, and
 * the result is one of the RESULT_ codes below. doInBackground runs on a worker thread, while
 * onProgressUpdate and onPostExecute run on the main thread, so the dialog is touched only from
 * those two callbacks.
 */
public class ImportTask extends AsyncTask<Void, String, Integer> {
    public static final String TAG = "ImportAsyncTask";

    /**
     * Source format codes passed in as appCode. doImport and importXml switch on them, and the
     * constructor looks up the code's string form in the import_application_codes resource array,
     * so a new format needs a constant here, a branch in both switches and a matching resource
     * entry.
     */
    public static final int APP_HANDYSAFE = 1;
    public static final int APP_POCKET = 2;
    public static final int APP_KEEPASS = 3;
    public static final int APP_CSV = 4;
    public static final int APP_SAFEWALLET = 5;
    public static final int APP_PASSWORD_SAVER = 6;
    public static final int APP_DATABASE = 7;
    public static final int APP_SAFEPLUS = 8;
    public static final int APP_VCARD = 9;

    /**
     * Outcome codes returned by the import methods and handed to the listener. RESULT_EXCEPTION is
     * used when a walker throws RestoreException or an XML root element does not match the chosen
     * format. RESULT_ERROR covers any other exception, including a failure while closing the input
     * stream.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_ERROR = 500;
    public static final int RESULT_EXCEPTION = 501;

    /**
     * Created in the constructor but shown only when the first progress update arrives, and
     * dismissed in handleResult.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the final result code in handleResult and may be null, in which case the result is
     * simply dropped after the dialog closes.
     */
    private ProgressListener listener = null;
    /**
     * Localized "import in progress" text plus a newline, set at the start of doImport. The
     * walkers concatenate the current card name onto it, so it must be set before any import
     * method runs; otherwise their concat calls would hit a null field.
     */
    private String progressPrefix;
    private Context context;
    private int appCode;
    /**
     * Position of appCode inside the import_application_codes array. doImport reads the folder
     * title from import_application_titles at the same position, so the two resource arrays have
     * to list the formats in the same order.
     */
    private int appIndex;
    /**
     * Rid of the top-level folder that doImport creates for this import. importXml, importLastPass
     * and importVCard read it as the root parent, so it has to be assigned before any of them is
     * called.
     */
    private String parentRid;
    private File importFile;

    /**
     * Keeps everything needed for the import. The dialog is built here with a Context, which is
     * also why the task needs a Context that can show UI and resolve string resources.
     */
    public ImportTask(Context context, int appCode, File importFile, ProgressListener listener) {
        this.context = context;
        this.appCode = appCode;
        // The codes array holds strings, so the int code is turned into its string form before the
        // lookup. For example, if "4" sat at position 3 in that array, appIndex would be 3 and the
        // folder title would come from entry 3 of the titles array.
        this.appIndex = Arrays.asList(this.context.getResources().getStringArray(R.array.import_application_codes)).indexOf(String.valueOf(this.appCode));
        this.importFile = importFile;
        this.listener = listener;

        progressDialog = new ProgressDialog(this.context);
        // Non-cancelable, so the user cannot dismiss the dialog while cards are still being
        // written inside the open transaction.
        progressDialog.setCancelable(false);
    }

    /**
     * Parses the whole import file into a DOM tree, checks that the root element's name matches
     * the format chosen by appCode, and hands the root to that format's walker with parentRid as
     * the starting parent. The result starts as RESULT_EXCEPTION and becomes RESULT_OK only after
     * the walker returns without throwing.
     */
    private int importXml() {
        int result = RESULT_EXCEPTION;
        AppLog.logInfo(TAG + ".importXML()");

        FileInputStream in = null;

        try {
            in = new FileInputStream(importFile);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // The full document is loaded into memory before any card is created, so a malformed
            // XML file fails here, before anything is written, and ends as RESULT_ERROR through
            // the generic catch.
            Document document = documentBuilder.parse(in);

            Element rootNode = document.getDocumentElement();

            // an unexpected root element leaves the result at RESULT_EXCEPTION
            switch (appCode) {
                case APP_HANDYSAFE:
                    if (rootNode.getNodeName().equals("HandySafe")) {
                        importHandySafeFolder(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                case APP_POCKET:
                    if (rootNode.getNodeName().equals("groups")) {
                        importPocketGroup(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                case APP_KEEPASS:
                    // Only the first child named Root (compared case-insensitively) is walked, and
                    // the loop stops there. If no Root child exists, the result is still RESULT_OK
                    // and no cards are created.
                    if (rootNode.getNodeName().equals("KeePassFile")) {// KeePass 2.x XML file
                        NodeList xmlNodeList = rootNode.getChildNodes();
                        for (int i = 0; i < xmlNodeList.getLength(); i++) {
                            Node xmlNode = xmlNodeList.item(i);
                            if (xmlNode.getNodeName().equalsIgnoreCase("Root")) {
                                importKeePassGroup(xmlNode, parentRid);
                                break;
                            }
                        }
                        result = RESULT_OK;
                    }
                    break;
                case APP_SAFEWALLET:// Safe Wallet Version 2.0
                    if (rootNode.getNodeName().equals("SafeWallet")) {
                        importSafeWallet2xFolder(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                case APP_PASSWORD_SAVER:// Password Saver Version 4.0
                    if (rootNode.getNodeName().equals("ROOT")) {
                        importPasswordSaver4xFolder(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                case APP_DATABASE:
                    if (rootNode.getNodeName().equals("database")) {
                        importDatabaseCards(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                case APP_SAFEPLUS:// Safe Plus Version 1.41
                    if (rootNode.getNodeName().equals("safeboxplus")) {
                        importSafePlus141Folder(rootNode, parentRid);
                        result = RESULT_OK;
                    }
                    break;
                default:
                    result = RESULT_OK;
                    break;
            }
        } catch (RestoreException e) {
            AppLog.logThrowable(e);
            result = RESULT_EXCEPTION;
        } catch (Exception e) {
            AppLog.logThrowable(e);
            result = RESULT_ERROR;
        } finally {
            // Runs on every path. A failure while closing overwrites whatever result was already
            // set with RESULT_ERROR, even after a successful import.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                AppLog.logThrowable(e);
                result = RESULT_ERROR;
            }
        }

        return result;
    }

    /**
     * Reads a comma-separated export whose first row names the columns. Every later row becomes
     * one web card with URL, user name, password and note items. Columns are found by header name,
     * so their order in the file does not matter, but all six named columns must be present.
     */
    private void importLastPass(FileInputStream in) throws RestoreException, IOException {
        AppLog.logInfo(TAG + ".importLastPass()");

        // The arguments are a comma separator, double-quote quoting and zero lines to skip, so the
        // header row is the first row read.
        CSVReader csvReader = new CSVReader(new BufferedReader(new InputStreamReader(in)), ',', '"', 0);

        String[] firstLine = csvReader.readNext();
        ArrayList<String> modelLine;
        if (firstLine != null) {
            modelLine = new ArrayList<>(Arrays.asList(firstLine));

            // Any missing required column, or an empty file with no header row at all, rejects the
            // whole file with RestoreException before any card is created.
            if (modelLine.indexOf("url") < 0
                    || modelLine.indexOf("username") < 0
                    || modelLine.indexOf("password") < 0
                    || modelLine.indexOf("extra") < 0
                    || modelLine.indexOf("name") < 0
                    || modelLine.indexOf("grouping") < 0) {
                throw new RestoreException(ImportTask.this);
            }
        } else {
            throw new RestoreException(ImportTask.this);
        }

        // Maps each grouping value to the folder created for it, so the first row with a given
        // grouping creates the folder and later rows with the same grouping reuse it. For example,
        // three rows grouped "Email" produce one folder holding three cards.
        Map<String, UUID> foldersRidMap = new HashMap<>();
        String[] nextLine;
        ArrayList<String> nextLineArray;
        while ((nextLine = csvReader.readNext()) != null) {
            nextLineArray = new ArrayList<>(Arrays.asList(nextLine));

            // A row shorter than the header, such as a truncated last line, would make the get
            // calls below go out of range, so it is rejected here as a format error instead.
            if (modelLine.indexOf("name") >= nextLineArray.size()
                    || modelLine.indexOf("url") >= nextLineArray.size()
                    || modelLine.indexOf("username") >= nextLineArray.size()
                    || modelLine.indexOf("password") >= nextLineArray.size()
                    || modelLine.indexOf("extra") >= nextLineArray.size()
                    || modelLine.indexOf("grouping") >= nextLineArray.size()) {
                throw new RestoreException(ImportTask.this);
            }

            String name = nextLineArray.get(modelLine.indexOf("name"));
            String url = nextLineArray.get(modelLine.indexOf("url"));
            String userName = nextLineArray.get(modelLine.indexOf("username"));
            String password = nextLineArray.get(modelLine.indexOf("password"));
            String extra = nextLineArray.get(modelLine.indexOf("extra"));
            String grouping = nextLineArray.get(modelLine.indexOf("grouping"));

            // The name becomes the card title, so it must be non-empty. The other columns may be
            // empty strings but not null.
            if (name == null || TextUtils.isEmpty(name)
                    || url == null
                    || userName == null
                    || password == null
                    || extra == null
                    || grouping == null) {
                throw new RestoreException(ImportTask.this);
            }

            if (!foldersRidMap.containsKey(grouping)) {
                // An empty grouping sends the card straight into the import's top folder instead
                // of creating a folder. Both branches produce a rid string that UUID.fromString
                // must accept, so every rid passed through here has to be in UUID form.
                UUID groupRId = UUID.fromString(TextUtils.isEmpty(grouping) ? parentRid :
                        SafeboxFolder.addFolder(parentRid, 0,
                                SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                                "00000000-0000-0000-0000-000000000000",
                                0, grouping, "", "{}")
                );
                foldersRidMap.put(grouping, groupRId);
            }

            // The card goes into the folder recorded for its grouping, which the map lookup above
            // guarantees is present.
            String cardRid = SafeboxCard.createCard(foldersRidMap.get(grouping).toString(),
                    0, 0,
                    "44444444-4444-4444-4444-444444444444",
                    SafeboxIcon.findRidByCode(R.drawable.icons_web),
                    name, "", false
            );

            int cardItemOrder = 1;

            // item types: 1 text, 2 memo, 5 web; last argument: 1 visible, 0 hidden
            String urlItemRid = SafeboxTemplate.addItem(cardRid,
                    cardItemOrder++,
                    context.getString(R.string.url),
                    5, 1);
            // Each item row is added even when its value is empty, so every imported card shows
            // the same four fields. Only a non-empty value gets an encrypted value stored.
            if (!TextUtils.isEmpty(url)) {
                SafeboxTemplate.addEncryptedValue(cardRid,
                        urlItemRid, url);
            }

            String userNameItemRid = SafeboxTemplate.addItem(cardRid,
                    cardItemOrder,
                    context.getString(R.string.user_name),
                    1, 1);
            if (!TextUtils.isEmpty(userName)) {
                SafeboxTemplate.addEncryptedValue(cardRid,
                        userNameItemRid, userName);
            }

            String passwordItemRid = SafeboxTemplate.addItem(cardRid,
                    cardItemOrder,
                    context.getString(R.string.password),
                    1, 0);
            if (!TextUtils.isEmpty(password)) {
                SafeboxTemplate.addEncryptedValue(cardRid,
                        passwordItemRid, password);
            }

            String extraItemRid = SafeboxTemplate.addItem(cardRid,
                    cardItemOrder,
                    context.getString(R.string.note),
                    2, 1);
            if (!TextUtils.isEmpty(extra)) {
                SafeboxTemplate.addEncryptedValue(cardRid,
                        extraItemRid, extra);
            }
        }
    }

    /**
     * Walks a HandySafe XML tree depth-first. A Folder element becomes a folder under
     * newParentRid, and its children are then imported under the new folder. The root element is
     * not named Folder, so its direct children land in the import's top folder. Card elements
     * become cards, and their Field and Note children become card items.
     */
    private void importHandySafeFolder(Node xmlNode, String newParentRid) throws RestoreException {
        AppLog.logInfo(TAG + ".importHandySafeFolder()");

        String currentParentRid = newParentRid;
        // A Folder element must carry a name attribute. A missing attribute makes getNamedItem
        // return null, so the call that reads the name never yields a usable folder name.
        if (xmlNode.getNodeName().equalsIgnoreCase("Folder")) {
            String folderName = xmlNode.getAttributes().getNamedItem("name").getNodeValue();

            if (folderName != null) {// add folder
                AppLog.logInfo(TAG + ".importHandySafeFolder() folderName=" + folderName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, folderName, "", "{}");
            } else {// error
                throw new RestoreException(ImportTask.this);
            }
        }

        // DOM child lists also contain the whitespace text nodes between elements. Those nodes
        // never match Folder or Card and are skipped by the name checks.
        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("Folder")) {// folder found
                importHandySafeFolder(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("Card")) {// card found
                String cardName = null;
                if (childXmlNode.getAttributes().getNamedItem("name") != null) {
                    cardName = childXmlNode.getAttributes().getNamedItem("name").getNodeValue();
                }
                if (cardName != null) {// add card
                    AppLog.logInfo(TAG + ".importHandySafeFolder() cardName=" + cardName);

                    // One progress message per card, showing the card name under the "in progress"
                    // prefix.
                    publishProgress(progressPrefix.concat(cardName));

                    String cardRid = SafeboxCard.createCard(currentParentRid,
                            0, 0,
                            "44444444-4444-4444-4444-444444444444",
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            cardName, "", false
                    );

                    // The child index j is also used as the item order. Because whitespace text
                    // nodes count in the list, indented files usually give fields odd orders such
                    // as 1, 3, 5, which still keeps them in document order.
                    NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                    Node xmlSubNode;
                    for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                        xmlSubNode = xmlSubNodeList.item(j);
                        if (xmlSubNode.getNodeName().equalsIgnoreCase("Field")) {// add card field
                            String fieldName = null;
                            if (xmlSubNode.getAttributes().getNamedItem("name") != null) {
                                fieldName = xmlSubNode.getAttributes().getNamedItem("name").getNodeValue();
                            }
                            if (fieldName != null) {
                                String fieldType = null;
                                if (xmlSubNode.getAttributes().getNamedItem("type") != null) {
                                    fieldType = xmlSubNode.getAttributes().getNamedItem("type").getNodeValue();
                                }
                                String fieldValue = "";
                                // An empty Field element has no child, so its value stays the
                                // empty string and the item is created without a stored value. A
                                // Field whose first child yields a null value, such as a nested
                                // element, is treated as corrupt below.
                                if (xmlSubNode.getFirstChild() != null) {
                                    fieldValue = xmlSubNode.getFirstChild().getNodeValue();
                                }
                                if (fieldValue != null) {
                                    AppLog.logInfo(TAG + ".importHandySafeFolder() fieldName=" + fieldName);

                                    // field type "6" is stored hidden
                                    String fieldItemRid = SafeboxTemplate.addItem(cardRid,
                                            j,
                                            fieldName,
                                            1,
                                            (fieldType != null && fieldType.equals("6") ? 0 : 1));
                                    // A field without a name attribute is skipped silently, while
                                    // a named field with an unreadable value aborts the import.
                                    if (!TextUtils.isEmpty(fieldValue)) {
                                        SafeboxTemplate.addEncryptedValue(cardRid,
                                                fieldItemRid, fieldValue);
                                    }
                                } else {// error
                                    throw new RestoreException(ImportTask.this);
                                }
                            }
                        } else if (xmlSubNode.getNodeName().equalsIgnoreCase("Note")) {// add card field
                            // Note elements always become a memo-type item titled with the
                            // localized note label. The local fieldName is used only for the log
                            // line.
                            String fieldName = "Note";
                            String fieldValue = "";
                            if (xmlSubNode.getFirstChild() != null) {
                                fieldValue = xmlSubNode.getFirstChild().getNodeValue();
                            }
                            if (fieldValue != null) {
                                AppLog.logInfo(TAG + ".importHandySafeFolder() fieldName=" + fieldName);

                                String fieldItemRid = SafeboxTemplate.addItem(cardRid,
                                        j,
                                        context.getString(R.string.note),
                                        2, 1);
                                if (!TextUtils.isEmpty(fieldValue)) {
                                    SafeboxTemplate.addEncryptedValue(cardRid,
                                            fieldItemRid, fieldValue);
                                }
                            } else {// error
                                throw new RestoreException(ImportTask.this);
                            }
                        }
                    }
                } else {// error
                    throw new RestoreException(ImportTask.this);
                }
            }
        }
    }

    /**
     * Opens the import file and passes it to the CSV reader for APP_CSV. Any appCode that is not
     * handled by the switch leaves the stream unread and still reports RESULT_OK.
     */
    private int importCsv() {
        AppLog.logInfo(TAG + ".importCSV()");

        int result;

        FileInputStream in = null;

        try {
            in = new FileInputStream(importFile);

            switch (appCode) {
                case APP_CSV:
                    importLastPass(in);
                    break;
            }

            // Reached only when the reader returned without throwing. RestoreException maps to
            // RESULT_EXCEPTION below, and anything else maps to RESULT_ERROR.
            result = RESULT_OK;
        } catch (RestoreException e) {
            AppLog.logThrowable(e);
            result = RESULT_EXCEPTION;
        } catch (Exception e) {
            AppLog.logThrowable(e);
            result = RESULT_ERROR;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                AppLog.logThrowable(e);
                result = RESULT_ERROR;
            }
        }

        return result;
    }

    /**
     * Walks a Pocket XML tree. Each group element becomes a folder named by its title attribute,
     * and its children are imported under it. Each entry becomes a card whose field children are
     * attribute-based items, with an optional notes attribute stored as a trailing memo item.
     */
    private void importPocketGroup(Node xmlNode, String newParentRid) throws RestoreException {
        AppLog.logInfo(TAG + ".importPocketGroup()");

        String currentParentRid = newParentRid;
        // The root element is named groups, not group, so the top level adds no folder and its
        // groups are created directly in the import's top folder.
        if (xmlNode.getNodeName().equalsIgnoreCase("group")) {
            String folderName = xmlNode.getAttributes().getNamedItem("title").getNodeValue();
            if (folderName != null) {// add folder
                AppLog.logInfo(TAG + ".importPocketGroup() groupName=" + folderName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, folderName, "", "{}");
            } else {// error
                throw new RestoreException(ImportTask.this);
            }
        }

        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("group")) {// group found
                importPocketGroup(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("entry")) {// entry found
                String entryName = childXmlNode.getAttributes().getNamedItem("title").getNodeValue();
                String entryNote = "";
                if (childXmlNode.getAttributes().getNamedItem("notes") != null) {
                    entryNote = childXmlNode.getAttributes().getNamedItem("notes").getNodeValue();
                }
                if (entryName != null) {// add card
                    AppLog.logInfo(TAG + ".importPocketGroup() entryName=" + entryName);

                    publishProgress(progressPrefix.concat(entryName));

                    String cardRid = SafeboxCard.createCard(currentParentRid,
                            0, 0,
                            "44444444-4444-4444-4444-444444444444",
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            entryName, "", false
                    );

                    NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                    Node xmlSubNode;
                    for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                        xmlSubNode = xmlSubNodeList.item(j);
                        if (xmlSubNode.getNodeName().equalsIgnoreCase("field")) {// add card field
                            String fieldName = xmlSubNode.getAttributes().getNamedItem("title").getNodeValue();
                            if (fieldName != null) {
                                boolean fieldSecure = false;
                                // A field is hidden only when its hidden attribute is exactly
                                // "true". Any other value, or no attribute at all, leaves it
                                // visible.
                                if (xmlSubNode.getAttributes().getNamedItem("hidden") != null) {
                                    fieldSecure = xmlSubNode.getAttributes().getNamedItem("hidden").getNodeValue().equals("true");
                                }
                                String fieldValue = "";
                                if (xmlSubNode.getAttributes().getNamedItem("value") != null) {
                                    fieldValue = xmlSubNode.getAttributes().getNamedItem("value").getNodeValue();
                                }
                                AppLog.logInfo(TAG + ".importHandySafeFolder() fieldTitle=" + fieldName);

                                String fieldItemRid = SafeboxTemplate.addItem(
                                        cardRid, j, fieldName,
                                        1,
                                        (fieldSecure ? 0 : 1));
                                if (!TextUtils.isEmpty(fieldValue)) {
                                    SafeboxTemplate.addEncryptedValue(cardRid,
                                            fieldItemRid, fieldValue);
                                }
                            } else {// error
                                throw new RestoreException(ImportTask.this);
                            }
                        }
                    }
                    // The note item is given order 999 so it sorts after the fields, whose orders
                    // are child indices. An entry with no notes attribute, or an empty one, gets
                    // no note item.
                    if (!TextUtils.isEmpty(entryNote)) {
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                SafeboxTemplate.addItem(cardRid, 999,
                                        context.getString(R.string.note),
                                        2,
                                        1),
                                entryNote);
                    }
                } else {// error
                    throw new RestoreException(ImportTask.this);
                }
            }
        }
    }

    /**
     * Parses every contact in a vCard file and makes one card per contact in the import's top
     * folder. Items are added in a fixed sequence: full name, nickname, birthday, telephones,
     * addresses, emails, URLs, messenger handles, organization, job titles, notes and JPEG photos.
     * cardItemOrder increases by one per added item, so card order follows that sequence.
     */
    private int importVCard() {
        AppLog.logInfo(TAG + ".importVCard()");

        // One mebibyte (1,048,576 bytes) read buffer, shared by every photo encrypted below. Each
        // read produces one encrypted chunk.
        final byte incomeBuffer[] = new byte[1048576];
        int bufferAmount;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(importFile);
            Resources resources = context.getResources();

            // The ez-vcard library parses the whole stream at once. An empty file gives an empty
            // list, which creates no cards and still returns RESULT_OK.
            List<VCard> all = Ezvcard.parse(fileInputStream).all();

            for (VCard vCard : all) {
                // Resolves the free-text labels that a contact may attach to telephones, addresses
                // and emails. Those labels come first in the item titles built below.
                VCardLabelReader labelReader = new VCardLabelReader(vCard);

                // nicknames, formatted name, structured name, fallback title
                String namesSequence[] = {
                        vCard.getNickname() != null && vCard.getNickname().getValues().size() > 0 ?
                                TextUtils.join(", ", vCard.getNickname().getValues().toArray(new String[vCard.getNickname().getValues().size()])) : null,
                        vCard.getFormattedName() != null && !TextUtils.isEmpty(vCard.getFormattedName().getValue()) ?
                                vCard.getFormattedName().getValue() : null,
                        null,
                        resources.getString(R.string.title)
                };

                // Builds a name from prefixes, family name, given name and suffixes, skipping
                // empty parts and joining the rest with spaces. For example, prefix "Dr.", family
                // "Smith" and given "Ann" produce "Dr. Smith Ann".
                if (vCard.getStructuredName() != null) {
                    List<String> namesStack = new ArrayList<>();

                    if (vCard.getStructuredName().getPrefixes().size() > 0) {
                        namesStack.add(TextUtils.join(" ", vCard.getStructuredName().getPrefixes()));
                    }
                    if (vCard.getStructuredName().getFamily() != null && !TextUtils.isEmpty(vCard.getStructuredName().getFamily())) {
                        namesStack.add(vCard.getStructuredName().getFamily());
                    }
                    if (vCard.getStructuredName().getGiven() != null && !TextUtils.isEmpty(vCard.getStructuredName().getGiven())) {
                        namesStack.add(vCard.getStructuredName().getGiven());
                    }
                    if (vCard.getStructuredName().getSuffixes().size() > 0) {
                        namesStack.add(TextUtils.join(" ", vCard.getStructuredName().getSuffixes()));
                    }

                    if (namesStack.size() > 0) {
                        namesSequence[2] = TextUtils.join(" ", namesStack.toArray(new String[namesStack.size()]));
                    }
                }

                // structured name first, then formatted name, then nicknames
                String cardTitle;
                // With every name source empty, the localized generic title from namesSequence[3]
                // is used so the card still has a title.
                if (namesSequence[2] != null) {
                    cardTitle = namesSequence[2];
                } else if (namesSequence[1] != null) {
                    cardTitle = namesSequence[1];
                } else if (namesSequence[0] != null) {
                    cardTitle = namesSequence[0];
                } else {
                    cardTitle = namesSequence[3];
                }

                int cardItemOrder = 1;

                String cardRid = SafeboxCard.createCard(parentRid,
                        0, 0,
                        "44444444-4444-4444-4444-444444444444",
                        SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                        cardTitle, "", false
                );

                // The full name item takes the structured name if present, otherwise the formatted
                // name. Carriage returns and line feeds are stripped so the value stays on one
                // line.
                if (namesSequence[2] != null || namesSequence[1] != null) {
                    String fullNameRid = SafeboxTemplate.addItem(cardRid,
                            cardItemOrder++,
                            resources.getString(R.string.full_name),
                            1, 1);
                    if (namesSequence[2] != null) {
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                fullNameRid, namesSequence[2].replaceAll("(?:\\n|\\r)", ""));
                    } else {
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                fullNameRid, namesSequence[1].replaceAll("(?:\\n|\\r)", ""));
                    }
                }

                if (namesSequence[0] != null) {// nicknames
                    String nicknameRid = SafeboxTemplate.addItem(cardRid,
                            cardItemOrder++,
                            resources.getString(R.string.nickname),
                            1, 1);
                    SafeboxTemplate.addEncryptedValue(cardRid,
                            nicknameRid, namesSequence[0].replaceAll("(?:\\n|\\r)", ""));
                }

                // The vCard birthday becomes a type 4 item, the same type the SafePlus importer
                // gives datetime fields.
                if (vCard.getBirthday() != null) {// birthday
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(vCard.getBirthday().getDate());
                    String birthDayRid = SafeboxTemplate.addItem(cardRid,
                            cardItemOrder++,
                            resources.getString(R.string.birthday),
                            4, 1);
                    // Adds the zone and daylight-saving offsets to the instant, so the stored
                    // millisecond count reads as the local wall-clock time when treated as UTC.
                    // For example, in a UTC+2 zone without DST, local midnight (22:00 UTC on the
                    // previous day) plus 7,200,000 ms becomes 00:00 UTC on the birthday itself.
                    SafeboxTemplate.addEncryptedValue(cardRid,
                            birthDayRid, String.valueOf(
                                    calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
                            )
                    );
                }

                // Each number becomes its own item of type 6, the type the SafeWallet and database
                // importers give phone fields. The item title is the contact's own label followed
                // by localized names for the recognised TYPE parameters.
                if (vCard.getTelephoneNumbers() != null && vCard.getTelephoneNumbers().size() > 0) {// telephones
                    for (Telephone telephone : vCard.getTelephoneNumbers()) {
                        List<String> titleSequence = new ArrayList<>();

                        String label = labelReader.getLabel(telephone);
                        if (label != null) {
                            titleSequence.add(label);
                        }

                        for (TelephoneType telephoneType : telephone.getTypes()) {
                            Integer labelResourceId = null;

                            if (telephoneType.equals(TelephoneType.CAR)) {
                                labelResourceId = R.string.telephone_type_car;
                            } else if (telephoneType.equals(TelephoneType.CELL)) {
                                labelResourceId = R.string.telephone_type_cell;
                            } else if (telephoneType.equals(TelephoneType.FAX)) {
                                labelResourceId = R.string.telephone_type_fax;
                            } else if (telephoneType.equals(TelephoneType.HOME)) {
                                labelResourceId = R.string.telephone_type_home;
                            } else if (telephoneType.equals(TelephoneType.MSG)) {
                                labelResourceId = R.string.telephone_type_msg;
                            } else if (telephoneType.equals(TelephoneType.PAGER)) {
                                labelResourceId = R.string.telephone_type_pager;
                            } else if (telephoneType.equals(TelephoneType.PREF)) {
                                labelResourceId = R.string.preffered;
                            } else if (telephoneType.equals(TelephoneType.VIDEO)) {
                                labelResourceId = R.string.telephone_type_video;
                            } else if (telephoneType.equals(TelephoneType.WORK)) {
                                labelResourceId = R.string.telephone_type_work;
                            }

                            if (labelResourceId != null) {
                                titleSequence.add(resources.getString(labelResourceId));
                            }
                        }

                        // For example, a number with no label and the types CELL and PREF gets the
                        // localized cell and preferred words joined by a space. A number with no
                        // label and no recognised type gets the plain telephone title.
                        if (titleSequence.size() == 0) {// if no label
                            titleSequence.add(resources.getString(R.string.telephone));
                        }

                        String telephoneRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                TextUtils.join(" ", titleSequence.toArray(new String[titleSequence.size()])),
                                6, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                telephoneRid, telephone.getText());
                    }
                }

                // Addresses get their title the same way as telephones: the contact's label, then
                // localized home, work or preferred words, then the generic address word as a
                // fallback.
                if (vCard.getAddresses() != null && vCard.getAddresses().size() > 0) {// addresses
                    for (Address address : vCard.getAddresses()) {
                        List<String> titleSequence = new ArrayList<>();

                        String label = labelReader.getLabel(address);
                        if (label != null) {
                            titleSequence.add(label);
                        }

                        for (AddressType addressType : address.getTypes()) {
                            Integer labelResourceId = null;

                            if (addressType.equals(AddressType.HOME)) {
                                labelResourceId = R.string.home_address;
                            } else if (addressType.equals(AddressType.WORK)) {
                                labelResourceId = R.string.work_address;
                            } else if (addressType.equals(AddressType.PREF)) {
                                labelResourceId = R.string.preffered;
                            }

                            if (labelResourceId != null) {
                                titleSequence.add(resources.getString(labelResourceId));
                            }
                        }

                        if (titleSequence.size() == 0) {// if no label
                            titleSequence.add(resources.getString(R.string.address));
                        }

                        // Only the present components are kept, in the order street, locality,
                        // region, country, postal code, each stripped of line breaks and joined
                        // with ", ". An address with only a locality and a country becomes just
                        // those two separated by one comma.
                        List<String> addressComponents = new ArrayList<>();
                        if (address.getStreetAddress() != null) {
                            addressComponents.add(address.getStreetAddress().replaceAll("(?:\\n|\\r)", ""));
                        }
                        if (address.getLocality() != null) {
                            addressComponents.add(address.getLocality().replaceAll("(?:\\n|\\r)", ""));
                        }
                        if (address.getRegion() != null) {
                            addressComponents.add(address.getRegion().replaceAll("(?:\\n|\\r)", ""));
                        }
                        if (address.getCountry() != null) {
                            addressComponents.add(address.getCountry().replaceAll("(?:\\n|\\r)", ""));
                        }
                        if (address.getPostalCode() != null) {
                            addressComponents.add(address.getPostalCode().replaceAll("(?:\\n|\\r)", ""));
                        }

                        String addressRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                TextUtils.join(" ", titleSequence.toArray(new String[titleSequence.size()])),
                                2, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                addressRid, TextUtils.join(", ", addressComponents.toArray(new String[addressComponents.size()])));
                    }
                }

                if (vCard.getEmails() != null & vCard.getEmails().size() > 0) {// emails
                    for (Email email : vCard.getEmails()) {
                        // Emails without a value are skipped, so they take no order slot. Those
                        // that are kept become type 5 items, the type the other importers give web
                        // addresses and emails.
                        if (email.getValue() != null) {
                            List<String> titleSequence = new ArrayList<>();

                            String label = labelReader.getLabel(email);
                            if (label != null) {
                                titleSequence.add(label);
                            }

                            for (EmailType emailType : email.getTypes()) {
                                Integer labelResourceId = null;
                                if (emailType.equals(EmailType.HOME)) {
                                    labelResourceId = R.string.email_home;
                                } else if (emailType.equals(EmailType.WORK)) {
                                    labelResourceId = R.string.email_work;
                                } else if (emailType.equals(EmailType.PREF)) {
                                    labelResourceId = R.string.preffered;
                                }

                                if (labelResourceId != null) {
                                    titleSequence.add(resources.getString(labelResourceId));
                                }
                            }

                            if (titleSequence.size() == 0) {// if no label
                                titleSequence.add(resources.getString(R.string.email));
                            }

                            String emailRid = SafeboxTemplate.addItem(cardRid,
                                    cardItemOrder++,
                                    TextUtils.join(" ", titleSequence.toArray(new String[titleSequence.size()])),
                                    5, 1);
                            SafeboxTemplate.addEncryptedValue(cardRid,
                                    emailRid, email.getValue());
                        }
                    }
                }

                // Each URL becomes its own item with the same localized URL title, so several URLs
                // appear as repeated items in file order.
                if (vCard.getUrls() != null && vCard.getUrls().size() > 0) {// urls
                    for (Url url : vCard.getUrls()) {
                        String urlRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                resources.getString(R.string.url),
                                5, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                urlRid, url.getValue());
                    }
                }

                // Each messenger extension below turns every occurrence into a plain text item
                // with a fixed, untranslated title.
                List<RawProperty> extentedProperties;

                extentedProperties = vCard.getExtendedProperties("X-ICQ");
                if (extentedProperties != null && extentedProperties.size() > 0) {// ICQ
                    for (RawProperty extentedProperty : extentedProperties) {
                        String icqRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "ICQ",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                icqRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-AIM");
                if (extentedProperties != null && extentedProperties.size() > 0) {// AIM
                    for (RawProperty extentedProperty : extentedProperties) {
                        String aoliRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "AIM",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                aoliRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-JABBER");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Jabber
                    for (RawProperty extentedProperty : extentedProperties) {
                        String jabberiRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "Jabber",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                jabberiRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-MSN");
                if (extentedProperties != null && extentedProperties.size() > 0) {// MSN
                    for (RawProperty extentedProperty : extentedProperties) {
                        String msnRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "MSN",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                msnRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-YAHOO");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Yahoo
                    for (RawProperty extentedProperty : extentedProperties) {
                        String yahooRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "Yahoo",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                yahooRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-TWITTER");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Twitter
                    for (RawProperty extentedProperty : extentedProperties) {
                        String twitterRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "Twitter",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                twitterRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-SKYPE");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Skype
                    for (RawProperty extentedProperty : extentedProperties) {
                        String skypeiRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "Skype",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                skypeiRid, extentedProperty.getValue());
                    }
                }

                // Values from this property get the same "Skype" title as X-SKYPE, so a contact
                // carrying both shows two Skype items.
                extentedProperties = vCard.getExtendedProperties("X-SKYPE-USERNAME");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Skype user name
                    for (RawProperty extentedProperty : extentedProperties) {
                        String skypeiRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "Skype",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                skypeiRid, extentedProperty.getValue());
                    }
                }

                extentedProperties = vCard.getExtendedProperties("X-GADUGADU");
                if (extentedProperties != null && extentedProperties.size() > 0) {// Gadu-Gadu
                    for (RawProperty extentedProperty : extentedProperties) {
                        String gaduIRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                "GaguGagu",
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                gaduIRid, extentedProperty.getValue());
                    }
                }

                // All organization values, such as name and department, are joined with ", " into
                // one item with line breaks removed.
                if (vCard.getOrganization() != null
                        && vCard.getOrganization().getValues() != null
                        && vCard.getOrganization().getValues().size() > 0) {// organization
                    String organizationRid = SafeboxTemplate.addItem(cardRid,
                            cardItemOrder++,
                            resources.getString(R.string.organization),
                            1, 1);
                    SafeboxTemplate.addEncryptedValue(cardRid,
                            organizationRid, TextUtils.join(", ", vCard.getOrganization().getValues()).replaceAll("(?:\\n|\\r)", ""));
                }

                if (vCard.getTitles() != null && vCard.getTitles().size() > 0) {// title
                    for (Title title : vCard.getTitles()) {
                        String titleRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                resources.getString(R.string.position),
                                1, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                titleRid, title.getValue().replaceAll("(?:\\n|\\r)", ""));
                    }
                }

                if (vCard.getNotes() != null) {// notes
                    for (Note note : vCard.getNotes()) {
                        String noteRid = SafeboxTemplate.addItem(cardRid,
                                cardItemOrder++,
                                resources.getString(R.string.note),
                                2, 1);
                        SafeboxTemplate.addEncryptedValue(cardRid,
                                noteRid, note.getValue());
                    }
                }

                // Only photos whose content type value is jpeg (compared in lower case) and whose
                // embedded data is non-empty are imported. Others are skipped without advancing
                // the numbering.
                if (vCard.getPhotos() != null) {// photos
                    int multiplePhotosIndex = 0;
                    for (Photo photo : vCard.getPhotos()) {
                        // The photo numbering counts only the photos imported here, but the
                        // decision to add a number uses the contact's total photo count. For
                        // example, two JPEG photos become "<photo> 1" and "<photo> 2", while a
                        // single photo is titled with the bare word.
                        if (photo.getContentType().getValue().toLowerCase().equals("jpeg")
                                && photo.getData().length > 0) {
                            multiplePhotosIndex++;

                            File fileTemp = null;
                            FileInputStream fileInputStream2 = null;
                            FileOutputStream fileOutputStream = null;
                            SafeboxFile safeboxFile;

                            try {
                                // Each photo gets its own transaction nested inside the one
                                // doImport holds, and the finally block ends it on every path.
                                SafeboxDatabase.getDatabase().beginTransaction();

                                try {
                                    // The raw JPEG is first written unencrypted to a randomly
                                    // named temp file, because both the encryption loop and
                                    // thumbnail generation read from a file. The finally block
                                    // erases that file afterwards.
                                    fileTemp = new File(AppSettings.getTempDir(), UUID.randomUUID().toString() + ".jpg");

                                    fileOutputStream = new FileOutputStream(fileTemp);
                                    fileOutputStream.write(photo.getData());
                                    fileOutputStream.close();

                                    // The file record is tied to the card, and its stored file
                                    // name combines the card title and photo title. For example, a
                                    // card "Ann Smith" with a single photo gets "Ann Smith
                                    // <photo>.jpg".
                                    safeboxFile = new SafeboxFile(fileTemp, cardRid);// create safebox file object
                                    safeboxFile.setTitle(context.getString(R.string.photo)
                                            + (vCard.getPhotos().size() > 1 ? " " + multiplePhotosIndex : ""));
                                    safeboxFile.setFileName(cardTitle + " " + safeboxFile.getTitle() + ".jpg");

                                    // encrypt
                                    File finalFile = new File(AppSettings.getFilesDir(), safeboxFile.getFileUuid().toString());
                                    finalFile.createNewFile();
                                    fileInputStream2 = new FileInputStream(fileTemp);
                                    fileOutputStream = new FileOutputStream(finalFile);
                                    // Layout of the encrypted file: this ASCII marker, then
                                    // repeated chunks, each a four-byte little-endian length
                                    // followed by that many encrypted bytes. Anything that reads
                                    // these files depends on exactly this layout.
                                    fileOutputStream.write("[com.calbetro.SafeBox Encrypted File]".getBytes());
                                    // Only the bytes actually read are encrypted, so the final
                                    // short read produces a shorter chunk. A 2.5 MiB photo yields
                                    // three chunks built from 1 MiB, 1 MiB and 0.5 MiB of input.
                                    while ((bufferAmount = fileInputStream2.read(incomeBuffer)) > 0) {
                                        // The length prefix is written lowest byte first. For
                                        // example, an encrypted chunk of 300 bytes is preceded by
                                        // the bytes 0x2C, 0x01, 0x00, 0x00.
                                        final byte[] encryptedBuffer = SafeboxDatabase.getCipher().encrypt(incomeBuffer, bufferAmount);
                                        // write size
                                        fileOutputStream.write(new byte[]{
                                                (byte) (encryptedBuffer.length & 0xff),
                                                (byte) ((encryptedBuffer.length >>> 8) & 0xff),
                                                (byte) ((encryptedBuffer.length >>> 16) & 0xff),
                                                (byte) ((encryptedBuffer.length >>> 24) & 0xff)
                                        });
                                        fileOutputStream.write(encryptedBuffer);// write chunk data
                                    }
                                    fileOutputStream.close();
                                    fileInputStream2.close();

                                    // create and encrypt thumbnail
                                    final byte[] incomeBytes = ImageThumbnails.genIcon(fileTemp);
                                    // The thumbnail is optional. When generation or encryption
                                    // yields nothing, the file is still recorded, just without the
                                    // thumbnail file and without the icon rid set below.
                                    if (incomeBytes != null) {
                                        final byte encryptedBytes[] = SafeboxDatabase.getCipher().encrypt(incomeBytes);
                                        if (encryptedBytes != null && encryptedBytes.length > 0) {
                                            // store encrypted thumbnail
                                            fileOutputStream = new FileOutputStream(safeboxFile.getThumbFile());
                                            fileOutputStream.write("[com.calbetro.SafeBox Encrypted Icon]".getBytes());// write marker
                                            fileOutputStream.write(encryptedBytes);// write thumbnail
                                            fileOutputStream.close();

                                            // The icon rid is set only after the thumbnail file
                                            // has been written, so the record's icon setting
                                            // reflects whether a stored thumbnail exists.
                                            safeboxFile.setIconRId("11111111-1111-1111-1111-111111111111");
                                        }
                                    }

                                    // The record is inserted only after the encrypted file and
                                    // thumbnail are on disk, and the nested transaction is marked
                                    // successful only after that.
                                    SafeboxFile.insertFile(safeboxFile);// add file record

                                    SafeboxDatabase.getDatabase().setTransactionSuccessful();
                                } catch (Exception e) {
                                    AppLog.logThrowable(e);
                                    return RESULT_ERROR;
                                }
                            } finally {
                                // Any exception in the photo steps above returns RESULT_ERROR for
                                // the whole vCard import. This block still ends the nested
                                // transaction, closes any open streams and removes the temp file
                                // before that return completes.
                                SafeboxDatabase.getDatabase().endTransaction();

                                if (fileInputStream2 != null) fileInputStream2.close();
                                if (fileOutputStream != null) fileOutputStream.close();
                                if (fileTemp != null && fileTemp.exists()) {
                                    SafeboxFile.eraseFile(fileTemp, false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or building cards aborts the remaining contacts and
            // reports RESULT_ERROR, which makes doImport leave its transaction unmarked.
            AppLog.logThrowable(e);
            return RESULT_ERROR;
        } finally {
            // Closing the source stream runs on every path. A close failure returns RESULT_ERROR,
            // overriding an earlier return value.
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception e) {
                AppLog.logThrowable(e);
                return RESULT_ERROR;
            }
        }

        return RESULT_OK;
    }

    /**
     * Walks a KeePass 2 XML tree from the Root element. Each Group becomes a folder named by its
     * Name child, and each Entry becomes a card built from its String key/value children. This
     * walker never throws RestoreException: a group without a name adds no folder, so its contents
     * go into the current parent, and an entry without a Title is skipped.
     */
    private void importKeePassGroup(Node xmlNode, String newParentRid) {
        AppLog.logInfo(TAG + ".importKeePassGroup()");

        String currentParentRid = newParentRid;
        if (xmlNode.getNodeName().equalsIgnoreCase("Group")) {
            String groupName = null;
            NodeList xmlNodeList = xmlNode.getChildNodes();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node childNode = xmlNodeList.item(i);
                if (childNode.getNodeName().equalsIgnoreCase("Name")) {
                    groupName = childNode.getFirstChild().getNodeValue();
                }
            }
            // When several Name children exist, the last one wins, because the loop above keeps
            // overwriting groupName.
            if (groupName != null) {
                AppLog.logInfo(TAG + ".importKeePassGroup() groupName=" + groupName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, groupName, "", "{}");
            }
        }

        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("Group")) {// group found
                importKeePassGroup(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("Entry")) {// entry found
                String entryName = null;

                int entryItemOrder = 0;

                // Items are collected before the card exists because the Title string, which names
                // the card, can appear after other strings in the entry.
                List<RestoreItem> entryItemList = new ArrayList<>();

                NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                Node xmlSubNode;
                Node xmlKeyNode;

                String itemKey;
                String itemValue;
                boolean itemSecure;

                for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                    xmlSubNode = xmlSubNodeList.item(j);
                    // Each String element has a Key and a Value child. A Value with no text leaves
                    // itemValue null, so the item is created later without a stored value.
                    if (xmlSubNode.getNodeName().equalsIgnoreCase("String")) {// add card field
                        itemKey = "";
                        itemValue = null;
                        itemSecure = false;

                        NodeList xmlSubSubNodeList = xmlSubNode.getChildNodes();
                        for (int k = 0; k < xmlSubSubNodeList.getLength(); k++) {
                            xmlKeyNode = xmlSubSubNodeList.item(k);
                            if (xmlKeyNode.getNodeName().equalsIgnoreCase("Key")) {
                                itemKey = xmlKeyNode.getFirstChild().getNodeValue();
                            }
                            if (xmlKeyNode.getNodeName().equalsIgnoreCase("Value")) {
                                if (xmlKeyNode.getFirstChild() != null) {
                                    itemValue = xmlKeyNode.getFirstChild().getNodeValue();
                                }
                                // A value is marked hidden only when its ProtectInMemory attribute
                                // is exactly "True". Password items are forced hidden below
                                // regardless of this flag.
                                if (xmlKeyNode.getAttributes().getNamedItem("ProtectInMemory") != null) {
                                    itemSecure = xmlKeyNode.getAttributes().getNamedItem("ProtectInMemory").getNodeValue().equals("True");
                                }
                            }
                        }

                        // The Title string names the card and takes no item slot. A Title with an
                        // empty value does not count as the card name, so it falls through and is
                        // stored as an ordinary item keyed "Title".
                        if (itemKey.equals("Title") && itemValue != null) {
                            entryName = itemValue;
                        } else {
                            RestoreItem restoreItem = new RestoreItem(this,
                                    1,
                                    entryItemOrder++,
                                    itemKey, itemValue, itemSecure);

                            // The four standard keys are retitled with localized labels. Notes
                            // becomes a memo with order 999 so it sorts last, and URL becomes type
                            // 5. Custom keys keep their KeePass key as the title and stay text
                            // items with sequential order.
                            if (itemKey.equals("Notes")) {
                                restoreItem.title = context.getString(R.string.note);
                                restoreItem.type = 2;
                                restoreItem.order = 999;
                            } else if (itemKey.equals("UserName")) {
                                restoreItem.title = context.getString(R.string.user_name);
                            } else if (itemKey.equals("Password")) {
                                restoreItem.title = context.getString(R.string.password);
                                restoreItem.secure = true;
                            } else if (itemKey.equals("URL")) {
                                restoreItem.title = context.getString(R.string.url);
                                restoreItem.type = 5;
                            }

                            entryItemList.add(restoreItem);
                        }
                    }
                }

                // An entry with no usable Title creates no card, and its collected items are
                // discarded with it.
                if (entryName != null) {// add card
                    AppLog.logInfo(TAG + ".importKeePassGroup() entryName=" + entryName);

                    publishProgress(progressPrefix.concat(entryName));

                    String cardRid = SafeboxCard.createCard(currentParentRid,
                            0, 0,
                            "44444444-4444-4444-4444-444444444444",
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            entryName, "", false
                    );

                    for (RestoreItem restoreItem : entryItemList) {
                        String templateItemRid = SafeboxTemplate.addItem(cardRid,
                                restoreItem.order,
                                restoreItem.title,
                                restoreItem.type,
                                (restoreItem.secure ? 0 : 1));

                        // The null check matters because Value elements without text leave the
                        // item's value null. Empty values still create the item row but store
                        // nothing.
                        if (restoreItem.value != null && !TextUtils.isEmpty(restoreItem.value)) {
                            SafeboxTemplate.addEncryptedValue(cardRid, templateItemRid, restoreItem.value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks a Safe Wallet 2.x XML tree. Folder elements named by a Caption attribute become
     * folders, and Card elements with a Caption become cards. Their Property children become
     * items, whose type and visibility follow the Property's Type attribute.
     */
    private void importSafeWallet2xFolder(Node xmlNode, String newParentRid) throws RestoreException {
        AppLog.logInfo(TAG + ".importSafeWallet2xFolder()");

        String currentParentRid = newParentRid;
        if (xmlNode.getNodeName().equalsIgnoreCase("Folder")) {
            // The root is SafeWallet, not Folder, so top-level folders and cards are created
            // directly in the import's top folder.
            String folderName = xmlNode.getAttributes().getNamedItem("Caption").getNodeValue();
            if (folderName != null) {// add folder
                AppLog.logInfo(TAG + ".importSafeWallet2xFolder() folderName=" + folderName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, folderName, "", "{}");
            } else {// error
                throw new RestoreException(ImportTask.this);
            }
        }

        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("Folder")) {// folder found
                importSafeWallet2xFolder(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("Card")) {// card found
                String cardName = childXmlNode.getAttributes().getNamedItem("Caption").getNodeValue();
                if (cardName != null) {// add card
                    AppLog.logInfo(TAG + ".importSafeWallet2xFolder() cardName=" + cardName);

                    publishProgress(progressPrefix.concat(cardName));

                    String cardRid = SafeboxCard.createCard(currentParentRid,
                            0, 0,
                            "44444444-4444-4444-4444-444444444444",
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            cardName, "", false
                    );

                    NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                    Node xmlSubNode;
                    for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                        xmlSubNode = xmlSubNodeList.item(j);
                        if (xmlSubNode.getNodeName().equalsIgnoreCase("Property")) {// add card field
                            String fieldName = null;
                            if (xmlSubNode.getAttributes().getNamedItem("Caption") != null) {
                                fieldName = xmlSubNode.getAttributes().getNamedItem("Caption").getNodeValue();
                            }
                            String fieldType = null;
                            if (xmlSubNode.getAttributes().getNamedItem("Type") != null) {
                                fieldType = xmlSubNode.getAttributes().getNamedItem("Type").getNodeValue();
                            }
                            String fieldValue = "";
                            if (xmlSubNode.getFirstChild() != null) {
                                fieldValue = xmlSubNode.getFirstChild().getNodeValue();
                            }
                            if (fieldValue != null) {
                                AppLog.logInfo(TAG + ".importSafeWallet2xFolder() fieldName=" + fieldName);

                                // Properties default to visible text. For example, Type "Password"
                                // gives a hidden text item, "Web Address" or "Email" gives type 5,
                                // "Phone Number" gives type 6, "Note" gives a memo, and any other
                                // type keeps the default.
                                int fieldItemType = 1;
                                int fieldItemVisible = 1;
                                if (fieldType.equals("Password")) {
                                    fieldItemVisible = 0;
                                } else if (fieldType.equals("Web Address") || fieldType.equals("Email")) {
                                    fieldItemType = 5;
                                } else if (fieldType.equals("Phone Number")) {
                                    fieldItemType = 6;
                                } else if (fieldType.equals("Note")) {
                                    fieldItemType = 2;
                                }

                                // The child index j is the item order, so properties keep their
                                // document order.
                                String fieldItemRid = SafeboxTemplate.addItem(cardRid,
                                        j,
                                        fieldName,
                                        fieldItemType,
                                        fieldItemVisible
                                );
                                if (!TextUtils.isEmpty(fieldValue)) {
                                    SafeboxTemplate.addEncryptedValue(cardRid,
                                            fieldItemRid, fieldValue);
                                }
                            } else {// error
                                throw new RestoreException(ImportTask.this);
                            }
                        }
                    }
                } else {// error
                    throw new RestoreException(ImportTask.this);
                }
            }
        }
    }

    /**
     * Walks a Safe Plus 1.41 XML tree. A folder element uses its title attribute and an optional
     * description child. A card element uses its title, an optional description and field
     * children, and each field's item type comes from its type attribute and is then adjusted by
     * its content.
     */
    private void importSafePlus141Folder(Node xmlNode, String newParentRid) throws RestoreException {
        AppLog.logInfo(TAG + ".importSafePlus141Folder()");

        String currentParentRid = newParentRid;
        // The root is safeboxplus, so only nested folder elements create folders. A folder whose
        // title yields no value makes the whole import fail with RestoreException.
        if (xmlNode.getNodeName().equalsIgnoreCase("folder")) {
            String folderName = xmlNode.getAttributes().getNamedItem("title").getNodeValue();
            String folderDescription = "";

            NodeList xmlSubNodeList = xmlNode.getChildNodes();
            Node childXmlNode;
            for (int i = 0; i < xmlSubNodeList.getLength(); i++) {
                childXmlNode = xmlSubNodeList.item(i);
                // If there are several description children, the last one's text becomes the
                // folder description.
                if (childXmlNode.getNodeName().equalsIgnoreCase("description")) {
                    folderDescription = childXmlNode.getFirstChild().getNodeValue();
                }
            }

            if (folderName != null) {// add folder
                AppLog.logInfo(TAG + ".importSafePlus141Folder() folderName=" + folderName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, folderName, folderDescription, "{}");
            }

            if (folderName == null) {
                throw new RestoreException(ImportTask.this);
            }
        }

        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("folder")) {// folder found
                importSafePlus141Folder(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("card")) {// card found
                // Fields are collected first and the card is created only after all children are
                // read, because the description that goes onto the card may come after the fields.
                List<RestoreRecord> recordList = new ArrayList<>();

                String cardName = childXmlNode.getAttributes().getNamedItem("title").getNodeValue();
                String cardDescription = "";

                NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                Node xmlSubNode;
                for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                    xmlSubNode = xmlSubNodeList.item(j);
                    if (xmlSubNode.getNodeName().equalsIgnoreCase("description")) {
                        cardDescription = xmlSubNode.getFirstChild().getNodeValue();
                    } else if (xmlSubNode.getNodeName().equalsIgnoreCase("field")) {
                        RestoreRecord restoreRecord = new RestoreRecord(this,
                                xmlSubNode.getAttributes().getNamedItem("title").getNodeValue(),
                                1,
                                1);
                        recordList.add(restoreRecord);

                        // Any hidden attribute, whatever its value, hides the field.
                        if (xmlSubNode.getAttributes().getNamedItem("hidden") != null) {
                            restoreRecord.hidden = true;
                        }

                        // The type attribute maps numeric to 3 and datetime to 4. Other values
                        // keep the text type passed to the record's constructor.
                        if (xmlSubNode.getAttributes().getNamedItem("type") != null) {
                            String fieldType = xmlSubNode.getAttributes().getNamedItem("type").getNodeValue();
                            if (fieldType.equalsIgnoreCase("numeric")) {
                                restoreRecord.type = 3;
                            } else if (fieldType.equalsIgnoreCase("datetime")) {
                                restoreRecord.type = 4;
                            }
                        }

                        // A field with no text content keeps a null value. It still becomes an
                        // item, but with no stored value.
                        restoreRecord.value = xmlSubNode.getFirstChild() != null ? xmlSubNode.getFirstChild().getNodeValue() : null;

                        // detect type and correct
                        if (restoreRecord.value != null) {
                            if (restoreRecord.value.contains("\n")) {
                                restoreRecord.type = 2;
                            } else if (restoreRecord.value.toLowerCase().matches("(mailto:)?[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
                                restoreRecord.type = 5;
                            } else if (restoreRecord.value.toLowerCase().matches("^(http://|https://).+")) {
                                restoreRecord.type = 5;
                            }
                        }
                    }
                }

                // Every card element creates a card, even one without fields.
                String cardRid = SafeboxCard.createCard(currentParentRid,
                        0, 0,
                        "44444444-4444-4444-4444-444444444444",
                        SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                        cardName, cardDescription, false
                );

                for (RestoreRecord restoreRecord : recordList) {
                    String templateItemRid = SafeboxTemplate.addItem(cardRid,
                            restoreRecord.order,
                            restoreRecord.title,
                            restoreRecord.type,
                            (restoreRecord.hidden ? 0 : 1));
                    if (restoreRecord.value != null && !TextUtils.isEmpty(restoreRecord.value)) {
                        SafeboxTemplate.addEncryptedValue(cardRid, templateItemRid, restoreRecord.value);
                    }
                }
            }
        }
    }

    /**
     * Walks a Password Saver 4.x XML tree. FOLDER elements named by a NAME child become folders.
     * RECORD elements with a NAME child become cards, and their FIELDS/FIELD children, each with
     * NAME, TYPE and VALUE, become items.
     */
    private void importPasswordSaver4xFolder(Node xmlNode, String newParentRid) throws RestoreException {
        AppLog.logInfo(TAG + ".importPasswordSaver4xFolder()");

        String currentParentRid = newParentRid;
        if (xmlNode.getNodeName().equalsIgnoreCase("FOLDER")) {
            String folderName = null;

            NodeList xmlNodeList = xmlNode.getChildNodes();
            Node xmlSubNode;
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                xmlSubNode = xmlNodeList.item(i);
                // If a FOLDER has several NAME children, the last one's text becomes the folder
                // name.
                if (xmlSubNode.getNodeName().equalsIgnoreCase("NAME")) {
                    folderName = xmlSubNode.getFirstChild().getNodeValue();
                }
            }
            if (folderName != null) {// add folder
                AppLog.logInfo(TAG + ".importPasswordSaver4xFolder() folderName=" + folderName);

                currentParentRid = SafeboxFolder.addFolder(currentParentRid, 0,
                        SafeboxIcon.findRidByCode(R.drawable.icons_folder),
                        "00000000-0000-0000-0000-000000000000",
                        0, folderName, "", "{}");
            }

            // A FOLDER without a NAME child stops the import with RestoreException. The root is
            // ROOT, so it never reaches this check.
            if (folderName == null) {
                throw new RestoreException(ImportTask.this);
            }
        }

        NodeList xmlNodeList = xmlNode.getChildNodes();
        Node childXmlNode;
        for (int i = 0; i < xmlNodeList.getLength(); i++) {
            childXmlNode = xmlNodeList.item(i);
            if (childXmlNode.getNodeName().equalsIgnoreCase("FOLDER")) {// folder found
                importPasswordSaver4xFolder(childXmlNode, currentParentRid);
            } else if (childXmlNode.getNodeName().equalsIgnoreCase("RECORD")) {// record found
                String recordName = null;

                List<RestoreItem> recordItems = new ArrayList<>();

                String fieldName;
                String fieldValue;
                int fieldType;
                boolean fieldPassword;

                NodeList xmlFieldsList;
                Node xmlFieldsNode;
                NodeList xmlFieldNodeList;
                Node xmlFieldNode;
                Node xmlFieldInfoNode;

                NodeList xmlSubNodeList = childXmlNode.getChildNodes();
                Node xmlSubNode;
                // Items are gathered into a list first, because the record's NAME may come after
                // its FIELDS and the card cannot be created until its name is known.
                for (int j = 0; j < xmlSubNodeList.getLength(); j++) {
                    xmlSubNode = xmlSubNodeList.item(j);
                    if (xmlSubNode.getNodeName().equalsIgnoreCase("NAME")) {
                        recordName = xmlSubNode.getFirstChild().getNodeValue();
                    } else if (xmlSubNode.getNodeName().equalsIgnoreCase("FIELDS")) {// fields found
                        xmlFieldsList = xmlSubNode.getChildNodes();
                        for (int k = 0; k < xmlFieldsList.getLength(); k++) {
                            xmlFieldsNode = xmlFieldsList.item(k);
                            // Each FIELD starts as a visible text item with an empty value. A
                            // FIELD without a NAME child is dropped.
                            if (xmlFieldsNode.getNodeName().equalsIgnoreCase("FIELD")) {// field found
                                fieldName = null;
                                fieldValue = "";
                                fieldType = 1;
                                fieldPassword = false;

                                xmlFieldNodeList = xmlFieldsNode.getChildNodes();
                                for (int m = 0; m < xmlFieldNodeList.getLength(); m++) {
                                    xmlFieldNode = xmlFieldNodeList.item(m);
                                    if (xmlFieldNode.getNodeName().equalsIgnoreCase("NAME")) {
                                        fieldName = xmlFieldNode.getFirstChild().getNodeValue();
                                    } else if (xmlFieldNode.getNodeName().equalsIgnoreCase("TYPE")) {
                                        xmlFieldInfoNode = xmlFieldNode.getFirstChild();
                                        String cardFieldType = xmlFieldInfoNode.getNodeValue();
                                        // For example, a TYPE of PASSWORD gives a hidden text
                                        // item, URL gives type 5 and MULTILINE gives a memo. Any
                                        // other TYPE value leaves the field as visible text.
                                        if (cardFieldType.equalsIgnoreCase("PASSWORD")) {
                                            fieldType = 1;
                                            fieldPassword = true;
                                        } else if (cardFieldType.equalsIgnoreCase("URL")) {
                                            fieldType = 5;
                                        }
                                        if (cardFieldType.equalsIgnoreCase("MULTILINE")) {
                                            fieldType = 2;
                                        }
                                    } else if (xmlFieldNode.getNodeName().equalsIgnoreCase("VALUE")) {
                                        if (xmlFieldNode.getFirstChild() != null) {
                                            fieldValue = xmlFieldNode.getFirstChild().getNodeValue();
                                        }
                                    }
                                }

                                // Every field is stored with order 0, so their relative order on
                                // the card is left to however items with equal order are sorted
                                // elsewhere.
                                if (fieldName != null) {// create field
                                    recordItems.add(new RestoreItem(this, fieldType, 0, fieldName, fieldValue, fieldPassword));
                                }
                            }
                        }
                    }
                }

                // A RECORD without a NAME child creates no card, and its fields are discarded
                // without an error.
                if (recordName != null) {// create card with fields
                    AppLog.logInfo(TAG + ".importPasswordSaver4xFolder() recordName=" + recordName);

                    publishProgress(progressPrefix.concat(recordName));

                    String cardRid = SafeboxCard.createCard(currentParentRid,
                            0, 0,
                            "44444444-4444-4444-4444-444444444444",
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            recordName, "", false
                    );

                    for (RestoreItem restoreItem : recordItems) {
                        String recordItemRid = SafeboxTemplate.addItem(
                                cardRid,
                                restoreItem.order,
                                restoreItem.title,
                                restoreItem.type,
                                (restoreItem.secure ? 0 : 1));

                        if (restoreItem.value != null && !TextUtils.isEmpty(restoreItem.value)) {
                            SafeboxTemplate.addEncryptedValue(cardRid, recordItemRid, restoreItem.value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Imports a flat list of card elements directly into the given folder, with no folder nesting.
     * Card elements whose template attribute is exactly "true" are skipped. Each field child
     * becomes an item whose type comes from its type attribute, and a notes child becomes a memo
     * item.
     */
    private void importDatabaseCards(Node xmlNode, String newParentRid) throws RestoreException {
        NodeList cardXmlNodeList = xmlNode.getChildNodes();
        Node cardXmlNode;
        for (int i = 0; i < cardXmlNodeList.getLength(); i++) {
            cardXmlNode = cardXmlNodeList.item(i);
            if (cardXmlNode.getNodeName().equalsIgnoreCase("card")) {// card found
                if (cardXmlNode.getAttributes().getNamedItem("template") == null
                        || !cardXmlNode.getAttributes().getNamedItem("template").getNodeValue().equals("true")) {
                    // A non-template card without a title attribute aborts the import with
                    // RestoreException.
                    if (cardXmlNode.getAttributes().getNamedItem("title") != null) {
                        String cardName = cardXmlNode.getAttributes().getNamedItem("title").getNodeValue();
                        String cardUuid = SafeboxCard.createCard(newParentRid,
                                0, 0,
                                "44444444-4444-4444-4444-444444444444",
                                SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                                cardName, "", false
                        );

                        Node cardItemXmlNode;
                        NodeList cardItemsXmlNodeList = cardXmlNode.getChildNodes();
                        // The child index j doubles as the item order. The per-item variables are
                        // reset on every child, so whitespace text nodes and unknown elements
                        // leave cardItemName null and add nothing.
                        for (int j = 0; j < cardItemsXmlNodeList.getLength(); j++) {
                            cardItemXmlNode = cardItemsXmlNodeList.item(j);

                            boolean cardItemPassword = false;
                            String cardItemName = null;
                            String cardItemValue = null;
                            int cardItemType = 1;

                            if (cardItemXmlNode.getNodeName().equalsIgnoreCase("field")) {// field found
                                if (cardItemXmlNode.getAttributes().getNamedItem("name") != null) {
                                    cardItemName = cardItemXmlNode.getAttributes().getNamedItem("name").getNodeValue();
                                    if (cardItemXmlNode.getFirstChild() != null) {
                                        cardItemValue = cardItemXmlNode.getFirstChild().getNodeValue();
                                    }
                                    if (cardItemXmlNode.getAttributes().getNamedItem("type") != null) {
                                        String cardFieldType = cardItemXmlNode.getAttributes().getNamedItem("type").getNodeValue();
                                        // For example, website or email gives type 5, phone gives
                                        // type 6, and number or pin gives type 3 when the value
                                        // parses as an int. Any other type attribute keeps the
                                        // default text type.
                                        if (cardFieldType.equalsIgnoreCase("website")
                                                || cardFieldType.equalsIgnoreCase("email")) {
                                            cardItemType = 5;
                                        } else if (cardFieldType.equalsIgnoreCase("phone")) {
                                            cardItemType = 6;
                                        } else if (cardFieldType.equalsIgnoreCase("number")
                                                || cardFieldType.equalsIgnoreCase("pin")) {
                                            // Numeric type needs a value that Integer.valueOf
                                            // accepts. "0123" is accepted and gives type 3, while
                                            // "12-34" or a value over 2,147,483,647 such as
                                            // "99999999999" throws and leaves the item as text.
                                            cardItemType = 1;
                                            // numeric type only when the value parses as an integer
                                            if (cardItemValue != null) {
                                                try {
                                                    Integer.valueOf(cardItemValue);
                                                    cardItemType = 3;
                                                } catch (NumberFormatException e) {
                                                }
                                            } else {
                                                // A number or pin field with no text content also
                                                // gets the numeric type, since there is no value to
                                                // contradict it.
                                                cardItemType = 3;
                                            }
                                        }
                                        // This check is separate from the type chain, so a
                                        // password field stays a text item but is hidden.
                                        if (cardFieldType.equalsIgnoreCase("password")) {
                                            cardItemPassword = true;
                                        }
                                    }
                                }
                            } else if (cardItemXmlNode.getNodeName().equalsIgnoreCase("notes")) {
                                // Notes become a memo item titled with the localized note label,
                                // placed at their child index like any field.
                                cardItemName = context.getString(R.string.note);
                                cardItemType = 2;
                                if (cardItemXmlNode.getFirstChild() != null) {
                                    cardItemValue = cardItemXmlNode.getFirstChild().getNodeValue();
                                }
                            }

                            if (cardItemName != null) {
                                // The item row is created even for an empty value, while the
                                // encrypted value is stored only when there is text.
                                String cardItemUuid = SafeboxTemplate.addItem(cardUuid, j, cardItemName, cardItemType,
                                        (cardItemPassword ? 0 : 1));
                                if (cardItemValue != null && !TextUtils.isEmpty(cardItemValue)) {
                                    SafeboxTemplate.addEncryptedValue(cardUuid, cardItemUuid, cardItemValue);
                                }
                            }
                        }
                    } else {
                        throw new RestoreException(ImportTask.this);
                    }
                }
            }
        }
    }

    /**
     * Runs the whole import on the worker thread. It sets the progress prefix, opens a database
     * transaction, creates the top folder for this import, runs the format's reader, and then
     * closes the transaction, committing it only on RESULT_OK.
     */
    protected Integer doImport(Void... params) {
        try {
            // Paired with allowAutoFinish in the finally block, so the pairing holds even if the
            // import throws.
            SafeboxApplication.preventAutoFinish();
            AppLog.logInfo(TAG + ".doInBackground() appIndex=" + appIndex + " importFile=" + importFile.toString());

            // Must be set before any reader runs, because they build their progress messages from
            // it. The first message makes updateProgress show the dialog.
            progressPrefix = context.getResources().getString(R.string.import_in_progress) + "\n";
            publishProgress(progressPrefix.concat("..."));

            int result = RESULT_ERROR;
            // Opened before the top folder is created, so on a non-OK result both the folder and
            // anything imported into it are left unmarked when the transaction ends.
            SafeboxDatabase.getDatabase().beginTransaction();

            // The folder title comes from the position found in the constructor, and the
            // description embeds the current date formatted by AppSettings.
            String parentRidTitle = context.getResources().getStringArray(R.array.import_application_titles)[appIndex];
            String parentRidDescription = String.format(context.getString(R.string.folder_app_description), AppSettings.formatDate(new Date(System.currentTimeMillis()), true));

            // Each case first stores the new top folder's rid in parentRid and only then calls its
            // reader, which reads that field as its root parent. An appCode not listed here leaves
            // the result at RESULT_ERROR without creating a folder.
            switch (appCode) {
                case APP_HANDYSAFE:
                case APP_POCKET:
                case APP_KEEPASS:
                case APP_SAFEWALLET:
                case APP_PASSWORD_SAVER:
                case APP_DATABASE:
                case APP_SAFEPLUS:
                    // All XML formats share one reader, which dispatches again on appCode. The
                    // vCard case differs only in using the accounts icon for its folder.
                    parentRid = SafeboxFolder.addFolder("36fb663d-f97a-4886-8d94-b38e84df2e40", 0,
                            SafeboxIcon.findRidByCode(R.drawable.icons_case3),
                            "00000000-0000-0000-0000-000000000000",
                            0,
                            parentRidTitle,
                            parentRidDescription,
                            "{}");
                    result = importXml();
                    break;
                case APP_CSV:
                    parentRid = SafeboxFolder.addFolder("36fb663d-f97a-4886-8d94-b38e84df2e40", 0,
                            SafeboxIcon.findRidByCode(R.drawable.icons_case3),
                            "00000000-0000-0000-0000-000000000000",
                            0,
                            parentRidTitle,
                            parentRidDescription,
                            "{}");
                    result = importCsv();
                    break;
                case APP_VCARD:
                    parentRid = SafeboxFolder.addFolder("36fb663d-f97a-4886-8d94-b38e84df2e40", 0,
                            SafeboxIcon.findRidByCode(R.drawable.icons_accounts),
                            "00000000-0000-0000-0000-000000000000",
                            0,
                            parentRidTitle,
                            parentRidDescription,
                            "{}");
                    result = importVCard();
                    break;
            }

            // Shown before the transaction is closed, because ending it may take a while after a
            // large import.
            publishProgress(progressPrefix.concat(context.getResources().getString(R.string.finishing)));

            // Only RESULT_OK marks the transaction successful, so RESULT_ERROR and
            // RESULT_EXCEPTION imports end without that mark.
            if (result == RESULT_OK) {
                SafeboxDatabase.getDatabase().setTransactionSuccessful();
            }
            SafeboxDatabase.getDatabase().endTransaction();

            return result;
        } finally {
            SafeboxApplication.allowAutoFinish();
        }
    }

    /**
     * Runs on the main thread after the import finishes. It closes the progress dialog first and
     * then passes the RESULT_ code to the listener, if there is one.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        if (listener != null) {
            listener.onProgress(result);
        }
    }

    /**
     * Runs on the main thread for each publishProgress call. The dialog is shown on the first
     * update, and only the first string of each update is displayed.
     */
    protected void updateProgress(String... message) {
        super.onProgressUpdate(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(message[0]);
    }

    /**
     * AsyncTask entry point on the worker thread, delegating to doImport.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        return doImport(params);
    }

    /**
     * Delivered on the main thread with doImport's return value.
     */
    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    /**
     * Delivered on the main thread for each publishProgress call made during the import.
     */
    @Override
    protected void onProgressUpdate(String... message) {
        updateProgress(message);
    }
}
