/*
 * Restores a backup file into the app's database and its file and icon storage, on a background
 * thread, while a non-cancelable progress dialog shows status messages. doInBackground checks a
 * fixed header, then reads one-byte-typed blocks in a loop: a gzip XML database dump, a raw
 * database file, a list of file payloads and a list of icon payloads. Payloads are written into
 * random-named temp directories with a signature prefix. The XML is parsed afterwards in two
 * passes: the first, used only for old versions, maps integer ids to fresh UUID strings, and the
 * second inserts rows. The table truncation and all inserts run inside one database transaction,
 * and only when it completes are the live database file and the files and icons directories
 * replaced. Temp data is removed on every path, and onPostExecute hands the Integer result code to
 * the listener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import android.util.Log;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.CryptoAES;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Takes no input parameters, publishes String progress messages and returns one of the RESULT_
 * constants below as its Integer result.
 */
public class RestoreTask extends AsyncTask<Void, String, Integer>
{
    /**
     * Prefix that the log lines in this class put before the method name.
     */
    public static final String TAG = "RestoreAsyncTask";
    /**
     * Returned only when the whole restore, including the swap-in of restored data, ran without an
     * exception being caught.
     */
    public static final int RESULT_OK = 0;
    /**
     * Returned when the first bytes of the backup differ from the expected header. The database
     * transaction then ends without being marked successful and no files are swapped in.
     */
    public static final int RESULT_BAD_SIGNATURE = 1;
    /**
     * Returned when any exception reaches the outer catch in doInBackground, for example a missing
     * XML attribute or an I/O failure, and success was still false at that point.
     */
    public static final int RESULT_ERROR = 99;

    /**
     * Read once, sequentially, from the header to end of file. It is never written.
     */
    private File backupFile;
    /**
     * May be null. onPostExecute then drops the result code.
     */
    private ResultCodeListener listener = null;
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Builds the dialog here but does not show it. It first appears on the first progress update,
     * which doInBackground publishes right away.
     */
    public RestoreTask(Context context, File backupFile, ResultCodeListener listener)    {
        this.context = context;
        this.backupFile = backupFile;
        this.listener = listener;

        // Not cancelable, so the user cannot dismiss it while a restore is in progress. It is
        // dismissed only in onPostExecute.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    /**
     * Runs the whole restore. Header check, block reading and XML import must happen before the
     * inner finally decides, from the success flag, whether to commit the restored data to the
     * live locations.
     */
    @Override
    protected Integer doInBackground(Void... params)
    {
        // Set to true only after every block and the XML were processed and the transaction was
        // marked successful. The inner finally reads it to decide whether to swap data in, and the
        // final return reads it to choose RESULT_OK or RESULT_ERROR.
        boolean success = false;

        try
        {
            // Paired with allowAutoFinish in the outer finally, so it is released on every path:
            // normal completion, the early bad-signature return, and exceptions.
            SafeboxApplication.preventAutoFinish();

            // Every progress message starts with this localized text and a newline, followed by
            // what is currently being restored.
            String progressParamsFmt = context.getResources().getString(R.string.restore_in_progress) + "\n";
            // This first message makes onProgressUpdate show the dialog before any block is read.
            publishProgress(progressParamsFmt + "...");

            // signatures written at the start of restored files and icons
            ByteBuffer SafeboxFileStartsWith = ByteBuffer.allocate("[com.calbetro.SafeBox Encrypted File]".getBytes().length);
            // put advances the position and rewind moves it back to 0. Later only the backing
            // array is used, to write these exact bytes in front of each restored file payload;
            // the icon buffer below does the same for icons.
            SafeboxFileStartsWith.put("[com.calbetro.SafeBox Encrypted File]".getBytes()).rewind();
            ByteBuffer SafeboxIconStartsWith = ByteBuffer.allocate("[com.calbetro.SafeBox Encrypted Icon]".getBytes().length);
            SafeboxIconStartsWith.put("[com.calbetro.SafeBox Encrypted Icon]".getBytes()).rewind();

            // Declared outside the inner try so that its finally can close the stream and delete
            // temp files whatever happened inside.
            FileInputStream fis = null;
            File dbXmlFile = null;
            File dbDbFile = null;
            // Both temp directories get random UUID names under the app temp dir, so a new restore
            // never reuses leftovers. They are filled by the FILES and ICONS blocks and moved into
            // the live directories only on success.
            File filesDirTmp = new File(AppSettings.getTempDir(), UUID.randomUUID().toString());
            File iconsDirTmp = new File(AppSettings.getTempDir(), UUID.randomUUID().toString());

            try
            {
                // Holds the block marker byte widened to int. Since ByteBuffer.get returns a
                // signed byte, marker values above 127 would come out negative, but only 1 to 4
                // are acted on.
                int blockTypeMarkerBuffer;

                // create temp file dirs
                filesDirTmp.mkdir();
                // Both directories are created before any block is read, because the FILES and
                // ICONS blocks write straight into them.
                iconsDirTmp.mkdir();

                // working on DB
                SafeboxDatabase.getDatabase().beginTransaction();
                // Truncation happens after beginTransaction, so clearing and all later inserts are
                // committed together only if setTransactionSuccessful is reached. The
                // bad-signature return and any exception reach endTransaction without it.
                SafeboxDatabase.truncate();

                // Opened only after the transaction has started, and closed in the inner finally.
                fis = new FileInputStream(backupFile);
                // reading header
                ByteBuffer headerLocal = ByteBuffer.allocate("[com.calbetro.SafeBox Backup File]".getBytes().length);
                // headerLocal holds the literal header bytes and headerRead is filled through its
                // array. Both keep position 0 and the same limit, so compareTo compares the two
                // byte sequences in full. A file shorter than the header leaves zero bytes in
                // headerRead and therefore fails the check.
                headerLocal.put("[com.calbetro.SafeBox Backup File]".getBytes()).rewind();
                ByteBuffer headerRead = ByteBuffer.allocate("[com.calbetro.SafeBox Backup File]".getBytes().length);
                // A single read of exactly the header length. Afterwards the stream points at the
                // first block marker.
                fis.read(headerRead.array());

                // compareTo returns 0 only when every byte matches.
                if (headerLocal.compareTo(headerRead) != 0)
                {
                    // Returning from inside the try still runs the inner finally (stream closed,
                    // transaction ended unsuccessfully, temp dirs removed) and the outer finally,
                    // and success stays false.
                    return RESULT_BAD_SIGNATURE;
                }
                else
                {
                    AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Signature correct");
                }

                // Reused for every count, length and UUID half. Each value is read into the
                // backing array, and clear() before it resets the position so getInt or getLong
                // decodes from byte 0 in little-endian order, e.g. bytes 10 00 00 00 give 16.
                ByteBuffer longBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer intBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

                // Kept unless a Config element in the XML carries a LoginType attribute. It is
                // passed to initDatabaseFromValues at the end.
                int loginType = AppSettings.DEFAULT_LOGIN_TYPE;

                // reading next block
                ByteBuffer next_block_marker_name = ByteBuffer.allocate(1);
                // One iteration per block. Blocks may come in any order or repeat, and a marker
                // that is not 1 to 4 matches none of the branches, so the loop just reads the next
                // byte as a marker. The loop stops when read returns -1 at end of file, or 0.
                while (true)
                {
                    // Resets the position so get() below reads the freshly read byte at index 0.
                    next_block_marker_name.clear();
                    if (fis.read(next_block_marker_name.array()) <= 0)
                        break;
                    // The four if statements below are independent, but at most one can match a
                    // given marker value.
                    blockTypeMarkerBuffer = next_block_marker_name.get();

                    // Marker 1: a 4-byte length followed by that many bytes of gzip-compressed
                    // XML. The bytes are only copied to a temp file here and parsed after the
                    // loop, once all file and icon payloads are on disk.
                    if (blockTypeMarkerBuffer == 1)
                    {
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Find next block as DATABASE_AS_XML");
                        intBuffer.clear();
                        fis.read(intBuffer.array());
                        // Signed 32-bit little-endian length of the XML payload that follows.
                        final int dbLength1 = intBuffer.getInt();
                        // creating db
                        dbXmlFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString() + ".xml");

                        // The name is random, so this delete only guards against an unlikely
                        // existing file of the same name.
                        if (dbXmlFile.exists())
                            dbXmlFile.delete();

                        FileOutputStream fos = null;
                        try
                        {
                            fos = new FileOutputStream(dbXmlFile);
                            AppLog.logInfo(RestoreTask.TAG + ".doInBackground() '" + dbXmlFile.getName() + "'");
                            // The loop depends on this copy consuming exactly dbLength1 bytes from
                            // fis, so that the next read lands on a block marker.
                            BackupTask.transfer(fos, fis, dbLength1);
                        }
                        finally
                        {
                            // Closing in finally keeps the file handle from leaking when the copy
                            // throws. The exception still propagates to the outer catch.
                            if (fos != null)
                                fos.close();
                        }
                    }

                    // Marker 4: a 4-byte length followed by a raw database file. It stays in the
                    // temp dir and is renamed over the live database file in the inner finally,
                    // only when success is true.
                    if (blockTypeMarkerBuffer == 4)
                    {
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Find next block as DATABASE_AS_DB", Log.INFO);
                        // Tells the user the database part is being restored.
                        publishProgress(progressParamsFmt + context.getString(R.string.database));
                        // reading db len
                        intBuffer.clear();
                        fis.read(intBuffer.array());
                        // Length of the raw database payload. It has the same layout as the XML
                        // block.
                        final int dbLength2 = intBuffer.getInt();
                        // creating db
                        dbDbFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString() + ".db");

                        // Same precaution as for the XML temp file; the name is random.
                        if (dbDbFile.exists())
                            dbDbFile.delete();

                        FileOutputStream fos = null;
                        try
                        {
                            fos = new FileOutputStream(dbDbFile);
                            // Must consume exactly dbLength2 bytes so that block parsing stays
                            // aligned.
                            BackupTask.transfer(fos, fis, dbLength2);
                        }
                        finally
                        {
                            // Closed before the file is later renamed or deleted.
                            if (fos != null)
                                fos.close();
                        }
                    }

                    // Marker 2: a 4-byte count, then for each file 8 bytes of the UUID's
                    // least-significant half, 8 bytes of its most-significant half, a 4-byte
                    // length and that many payload bytes.
                    if (blockTypeMarkerBuffer == 2)
                    {
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Find next block as FILES", Log.INFO);
                        intBuffer.clear();
                        fis.read(intBuffer.array());
                        // With a count of 0 the for loop body never runs, so the percentage below
                        // never divides by zero.
                        final int filesCount = intBuffer.getInt();
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): filesCount=" + filesCount, Log.INFO);

                        int filesRestored;
                        // Counts only files actually written, for the summary log after the loop.
                        filesRestored = 0;

                        for (int k = 0; k < filesCount; k++)
                        {
                            // The percentage is computed in float and then truncated, e.g. k = 1
                            // of 3 gives (int)(0.333 * 100) = 33. It shows files already done, so
                            // the last message reads n-1 of n.
                            publishProgress(progressParamsFmt + context.getString(R.string.files) + " "
                                    + String.format(context.getString(R.string.n_of_m_pc),
                                    k, filesCount, (int) ((float) k / filesCount * 100)));

                            longBuffer.clear();
                            fis.read(longBuffer.array());
                            // The least-significant half comes first in the stream, but the UUID
                            // constructor takes the most-significant half first, hence the swapped
                            // argument order below.
                            final long FileUUIDLeast = longBuffer.getLong();
                            longBuffer.clear();
                            fis.read(longBuffer.array());
                            final long FileUUIDMost = longBuffer.getLong();
                            // Its string form becomes the temp file name, so each file lands in
                            // the files dir under its UUID.
                            final UUID fileUUID = new UUID(FileUUIDMost, FileUUIDLeast);

                            AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): " + "File #" + k + " FileUUID: " + fileUUID.toString(), Log.INFO);

                            intBuffer.clear();
                            fis.read(intBuffer.array());
                            // Payload length of this one file.
                            final int length = intBuffer.getInt();

                            // length is an int, so only a value of exactly Integer.MAX_VALUE takes
                            // this branch. Its payload is skipped, no temp file is created and the
                            // file is not counted as restored.
                            if (length >= Integer.MAX_VALUE)
                            {
                                AppLog.logInfo(String.format(" file size is too large %d (%d max), skipping", length, Integer.MAX_VALUE));
                                // Skipping the payload keeps the stream aligned for the next
                                // entry.
                                fis.skip(length);
                                continue;
                            }
                            else
                            {
                                AppLog.logInfo(String.format(RestoreTask.TAG + ".doInBackground(): file size %d", length));
                            }

                            // A UUID repeated in the same backup replaces the earlier temp file,
                            // so the last payload wins.
                            File fileOut = new File(filesDirTmp, fileUUID.toString());
                            if (fileOut.exists())
                                fileOut.delete();
                            // Creates an empty file before the stream opens it. The
                            // FileOutputStream below truncates it anyway.
                            fileOut.createNewFile();

                            FileOutputStream fos = null;
                            try
                            {
                                fos = new FileOutputStream(fileOut);
                                // Each restored file on disk is the file signature followed by the
                                // payload, so its size is signature length plus length.
                                fos.write(SafeboxFileStartsWith.array());
                                AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): sign written");
                                // Must consume exactly length bytes so that the next entry's UUID
                                // is read from the right offset.
                                BackupTask.transfer(fos, fis, length);
                            }
                            finally
                            {
                                // Closed even if the copy fails. The failure then aborts the
                                // restore through the outer catch.
                                if (fos != null)
                                    fos.close();
                            }

                            // Only reached after a successful write, so entries skipped above are
                            // not counted.
                            filesRestored++;
                        }

                        // Logs the number of files written from this block.
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): " + filesRestored + " files restored");
                    }

                    // Marker 3: the same layout as the FILES block, but entries go to the icons
                    // temp dir with the icon signature, and lengths are not checked.
                    if (blockTypeMarkerBuffer == 3)
                    {
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Find next block as ICONS", Log.INFO);
                        intBuffer.clear();
                        fis.read(intBuffer.array());
                        // With a count of 0 no entries are read and the percentage below is never
                        // computed.
                        final int iconCount = intBuffer.getInt();
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): iconCount=" + iconCount, Log.INFO);

                        int iconsRestored;
                        iconsRestored = 0;

                        for (int k = 0; k < iconCount; k++)
                        {
                            // Same truncated percentage as for files, e.g. k = 2 of 8 gives 25.
                            publishProgress(progressParamsFmt + context.getString(R.string.icons) + " "
                                    + String.format(context.getString(R.string.n_of_m_pc),
                                    k, iconCount, (int) ((float) k / iconCount * 100)));

                            longBuffer.clear();
                            fis.read(longBuffer.array());
                            // Least-significant half first, as in the FILES block.
                            final long IconUUIDLeast = longBuffer.getLong();
                            longBuffer.clear();
                            fis.read(longBuffer.array());
                            final long IconUUIDMost = longBuffer.getLong();
                            // The icon's temp file is named by this UUID string.
                            final UUID iconUUID = new UUID(IconUUIDMost, IconUUIDLeast);

                            AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): " + "Icon #" + k + " IconUUID: " + iconUUID.toString(), Log.INFO);

                            intBuffer.clear();
                            fis.read(intBuffer.array());
                            // Payload length. Unlike files, every value, including
                            // Integer.MAX_VALUE, goes straight to the copy.
                            final int length = intBuffer.getInt();

                            // A repeated icon UUID overwrites the earlier one, so the last payload
                            // wins.
                            File fileOut = new File(iconsDirTmp, iconUUID.toString());
                            if (fileOut.exists())
                                fileOut.delete();
                            fileOut.createNewFile();

                            FileOutputStream fos = null;
                            try
                            {
                                fos = new FileOutputStream(fileOut);
                                // The icon file on disk is the icon signature followed by the
                                // payload bytes.
                                fos.write(SafeboxIconStartsWith.array());
                                AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): sign written");
                                // Must consume exactly length bytes so that parsing stays aligned.
                                BackupTask.transfer(fos, fis, length);
                            }
                            finally
                            {
                                if (fos != null)
                                    fos.close();
                            }

                            // Counts only icons written without an exception.
                            iconsRestored++;
                        }

                        // Logs the number of icons written from this block.
                        AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): " + iconsRestored + " icons restored");
                    }
                }

                // Without a marker-1 block no rows are inserted, yet the transaction is still
                // marked successful below, so the tables stay truncated unless a marker-4 block
                // replaces the database file.
                if (dbXmlFile != null)
                {
                    AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Restoring database from XML", Log.INFO);
                    publishProgress(progressParamsFmt + context.getResources().getString(R.string.database));
                    // The payload must be gzip-compressed XML, otherwise parsing throws and the
                    // restore rolls back with RESULT_ERROR.
                    GZIPInputStream fisXml = new GZIPInputStream(new BufferedInputStream(new FileInputStream(dbXmlFile)));
                    // These stay 0 when the root element is not Safebox; initDatabaseFromValues is
                    // then never called.
                    long Created = 0, Modified = 0;
                    int Version = 0;

                    // mapping imported and newly generated ids
                    final Map<Integer, String> iTemplateId = new HashMap<>();
                    // These maps translate the integer ids of old backups (Version below 3) into
                    // UUID strings. They are filled in the first pass so the second pass can
                    // resolve references to elements that appear later in the document. Custom
                    // icons are keyed by their negated id, to stay apart from built-in icon
                    // indexes.
                    final Map<Integer, String> iItemId = new HashMap<>();
                    final Map<Integer, String> iFolderId = new HashMap<>();
                    final Map<Integer, String> iCardsId = new HashMap<>();
                    final Map<Integer, String> iFilesId = new HashMap<>();
                    final Map<Integer, String> iIconsId = new HashMap<>();

                    // Default factory settings are used to build the DOM for the whole
                    // decompressed document in memory.
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                    // Parsing reads the gzip stream to its end, so the whole XML is in memory
                    // before any rows are inserted.
                    Document doc = db.parse(fisXml);
                    Element el = doc.getDocumentElement();

                    // This root-name check is case-sensitive, unlike the equalsIgnoreCase checks
                    // on child elements. A different root inserts nothing, but the transaction is
                    // still committed.
                    if (el.getNodeName().equals("Safebox"))
                    {
                        // Created, Modified and Version are required. A missing attribute makes
                        // getNamedItem return null, the following call throws, and the restore
                        // rolls back with RESULT_ERROR.
                        Created = Long.valueOf(el.getAttributes().getNamedItem("Created").getNodeValue());
                        Modified = Long.valueOf(el.getAttributes().getNamedItem("Modified").getNodeValue());
                        Version = Integer.valueOf(el.getAttributes().getNamedItem("Version").getNodeValue());

                        // compatibility
                        if (Version < 3)
                        {
                            // First pass, only for old backups: every Template, Item, Card,
                            // Folder, File and custom Icon id gets a random UUID. The second pass
                            // can then translate any reference, including one to a folder listed
                            // after the template that uses it.
                            AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): Backup v" + Version + ", generating Maps");
                            // standard icons
                            for (int q = 0; q < AppSettings.BUILTIN_ICON_RIDS.length; q++)
                            {
                                // Built-in icons are keyed by their index, 0 to
                                // BUILTIN_ICON_RIDS.length - 1, so an old IconId of 2 resolves to
                                // BUILTIN_ICON_RIDS[2].
                                iIconsId.put(q, AppSettings.BUILTIN_ICON_RIDS[q]);
                            }

                            // A fixed id, 444, is mapped to a fixed UUID string, ahead of the
                            // custom icons below.
                            iIconsId.put(444, "11111111-1111-1111-1111-111111111111");

                            // Folder id 0 is pre-mapped so that old ParentId or FolderId values of
                            // 0 resolve to this fixed UUID string instead of null.
                            iFolderId.put(0, "00000000-0000-0000-0000-000000000000");

                            NodeList nl = el.getChildNodes();
                            // Walks only the direct children of the root and picks the four
                            // sections by name. Whitespace text nodes match no name and are
                            // ignored.
                            for (int i = 0; i < nl.getLength(); i++)
                            {
                                Node n = nl.item(i);
                                if (n.getNodeName().equalsIgnoreCase("Templates"))
                                {
                                    NodeList nl2 = n.getChildNodes();
                                    for (int t = 0; t < nl2.getLength(); t++)
                                    {
                                        Node n2 = nl2.item(t);
                                        if (n2.getNodeName().equalsIgnoreCase("Template"))
                                        {
                                            // Read before the template's children are walked. The
                                            // template's own UUID is stored after them, since
                                            // nothing in this pass depends on it earlier.
                                            final int TemplateId = Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue());

                                            NodeList nl3 = n2.getChildNodes();
                                            for (int t3 = 0; t3 < nl3.getLength(); t3++)
                                            {
                                                Node n3 = nl3.item(t3);

                                                if (n3.getNodeName().equalsIgnoreCase("Items"))
                                                {
                                                    NodeList nl4 = n3.getChildNodes();
                                                    for (int t4 = 0; t4 < nl4.getLength(); t4++)
                                                    {
                                                        Node n4 = nl4.item(t4);
                                                        if (n4.getNodeName().equalsIgnoreCase("Item"))
                                                        {
                                                            final int Id = Integer.valueOf(n4.getAttributes().getNamedItem("Id").getNodeValue());
                                                            // Each Item Id gets a new random UUID. If an Id
                                                            // repeats, the later mapping overwrites the earlier
                                                            // one.
                                                            iItemId.put(Id, UUID.randomUUID().toString());
                                                        }
                                                    }
                                                }

                                                if (n3.getNodeName().equalsIgnoreCase("Cards"))
                                                {
                                                    NodeList nl4 = n3.getChildNodes();
                                                    for (int t4 = 0; t4 < nl4.getLength(); t4++)
                                                    {
                                                        Node n4 = nl4.item(t4);
                                                        if (n4.getNodeName().equalsIgnoreCase("Card"))
                                                        {
                                                            final int Id = Integer.valueOf(n4.getAttributes().getNamedItem("Id").getNodeValue());
                                                            // Each Card Id gets a new UUID. The second pass uses
                                                            // these both for the card rows and, through negative
                                                            // FolderId values, for files attached to cards.
                                                            iCardsId.put(Id, UUID.randomUUID().toString());
                                                        }
                                                    }
                                                }
                                            }

                                            // Stored once per template, after its items and cards
                                            // were mapped.
                                            iTemplateId.put(TemplateId, UUID.randomUUID().toString());
                                        }
                                    }
                                }

                                if (n.getNodeName().equalsIgnoreCase("Folders"))
                                {
                                    NodeList nl2 = n.getChildNodes();
                                    for (int t = 0; t < nl2.getLength(); t++)
                                    {
                                        Node n2 = nl2.item(t);
                                        if (n2.getNodeName().equalsIgnoreCase("Folder"))
                                        {
                                            final int FolderId = Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue());
                                            // A Folder with Id 0 here would replace the fixed
                                            // mapping set before the loop.
                                            iFolderId.put(FolderId, UUID.randomUUID().toString());
                                        }
                                    }
                                }

                                if (n.getNodeName().equalsIgnoreCase("Files"))
                                {
                                    NodeList nl2 = n.getChildNodes();
                                    for (int t = 0; t < nl2.getLength(); t++)
                                    {
                                        Node n2 = nl2.item(t);
                                        if (n2.getNodeName().equalsIgnoreCase("File"))
                                        {
                                            // File ids are mapped even for deleted files, because
                                            // the second pass resolves RId for every File element.
                                            final int FileId = Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue());
                                            iFilesId.put(FileId, UUID.randomUUID().toString());
                                        }
                                    }
                                }

                                if (n.getNodeName().equalsIgnoreCase("Icons"))
                                {
                                    NodeList nl2 = n.getChildNodes();
                                    for (int t = 0; t < nl2.getLength(); t++)
                                    {
                                        Node n2 = nl2.item(t);
                                        if (n2.getNodeName().equalsIgnoreCase("Icon"))
                                        {
                                            final int cID = Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue());
                                            // Keyed by the negated id, so Icon Id 5 is stored
                                            // under -5. An old IconId attribute therefore resolves
                                            // to a custom icon only when it already holds the
                                            // negative value, while non-negative values hit the
                                            // built-in indexes.
                                            iIconsId.put(-cID, UUID.randomUUID().toString());
                                        }
                                    }
                                }
                            }
                        }
                        // end compatibility

                        final NodeList nl = el.getChildNodes();
                        // Collected while the second pass walks the root's children. With repeated
                        // elements the last one wins. An empty Fingerprint is replaced with a
                        // random UUID after the loop.
                        String Fingerprint = "";
                        String Check = "";

                        // Second pass: inserts rows for templates (with their items, cards and
                        // values), folders, files and icons, in document order.
                        for (int i = 0; i < nl.getLength(); i++)
                        {
                            Node n = nl.item(i);
                            // The ternaries keep the previous value when the node has another
                            // name, so each loop step changes only the variable whose element it
                            // meets.
                            Fingerprint = n.getNodeName().equalsIgnoreCase("Fingerprint") ? n.getFirstChild().getNodeValue() : Fingerprint;
                            Check = n.getNodeName().equalsIgnoreCase("Check") ? n.getFirstChild().getNodeValue() : Check;
                            // LoginType is optional. Without it, loginType keeps the default from
                            // AppSettings.
                            if (n.getNodeName().equalsIgnoreCase("Config") && n.getAttributes().getNamedItem("LoginType") != null)
                                loginType = Integer.valueOf(n.getAttributes().getNamedItem("LoginType").getNodeValue());

                            // Inside each template, item and value rows are inserted as they are
                            // parsed, each card after its values, and the template row itself
                            // last.
                            if (n.getNodeName().equalsIgnoreCase("Templates"))
                            {
                                NodeList nl2 = n.getChildNodes();
                                for (int t = 0; t < nl2.getLength(); t++)
                                {
                                    Node n2 = nl2.item(t);
                                    if (n2.getNodeName().equalsIgnoreCase("Template"))
                                    {
                                        String TemplateRId;
                                        String IconRId;

                                        // Old backups translate integer ids through the first-pass
                                        // maps, so an unknown id gives null. Newer ones carry UUID
                                        // strings in RId attributes.
                                        if (Version < 3)
                                        {
                                            TemplateRId = iTemplateId.get(Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue()));
                                            IconRId = iIconsId.get(Integer.valueOf(n2.getAttributes().getNamedItem("IconId").getNodeValue()));
                                        }
                                        else
                                        {
                                            TemplateRId = n2.getAttributes().getNamedItem("RId").getNodeValue();
                                            IconRId = n2.getAttributes().getNamedItem("IconRId").getNodeValue();
                                        }
                                        // Required attributes. A missing one throws and rolls back
                                        // the whole restore.
                                        final long Created2 = Long.valueOf(n2.getAttributes().getNamedItem("Created").getNodeValue());
                                        final long Modified2 = Long.valueOf(n2.getAttributes().getNamedItem("Modified").getNodeValue());
                                        final int Deleted = Integer.valueOf(n2.getAttributes().getNamedItem("Deleted").getNodeValue());

                                        String Title = "";
                                        String Description = "";

                                        NodeList nl3 = n2.getChildNodes();
                                        for (int t3 = 0; t3 < nl3.getLength(); t3++)
                                        {
                                            Node n3 = nl3.item(t3);
                                            // Only an element with a child node (its text) sets
                                            // the value. An empty Title element leaves the
                                            // empty-string default.
                                            Title = n3.getNodeName().equalsIgnoreCase("Title") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Title;
                                            Description = n3.getNodeName().equalsIgnoreCase("Description") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Description;

                                            if (n3.getNodeName().equalsIgnoreCase("Items"))
                                            {
                                                NodeList nl4 = n3.getChildNodes();
                                                for (int t4 = 0; t4 < nl4.getLength(); t4++)
                                                {
                                                    Node n4 = nl4.item(t4);
                                                    if (n4.getNodeName().equalsIgnoreCase("Item"))
                                                    {
                                                        String RId;

                                                        // Old item ids are translated through iItemId. From
                                                        // Version 3 on, the RId attribute is used as is.
                                                        if (Version < 3)
                                                            RId = iItemId.get(Integer.valueOf(n4.getAttributes().getNamedItem("Id").getNodeValue()));
                                                        else
                                                            RId = n4.getAttributes().getNamedItem("RId").getNodeValue();

                                                        // All six attributes are required for every Item.
                                                        final int ItType = Integer.valueOf(n4.getAttributes().getNamedItem("Type").getNodeValue());
                                                        final int Visib = Integer.valueOf(n4.getAttributes().getNamedItem("Visibility").getNodeValue());
                                                        final int ItemSequence = Integer.valueOf(n4.getAttributes().getNamedItem("Sequence").getNodeValue());
                                                        final long ItemCreated = Long.valueOf(n4.getAttributes().getNamedItem("Created").getNodeValue());
                                                        final long ItemModified = Long.valueOf(n4.getAttributes().getNamedItem("Modified").getNodeValue());
                                                        final int ItemDeleted = Integer.valueOf(n4.getAttributes().getNamedItem("Deleted").getNodeValue());
                                                        String ItemTitle = "";

                                                        NodeList nl5 = n4.getChildNodes();
                                                        for (int t5 = 0; t5 < nl5.getLength(); t5++)
                                                        {
                                                            Node n5 = nl5.item(t5);
                                                            // Last Title child with text wins; otherwise the
                                                            // title stays empty.
                                                            ItemTitle = n5.getNodeName().equalsIgnoreCase("Title") && n5.getFirstChild() != null ? n5.getFirstChild().getNodeValue() : ItemTitle;
                                                        }

                                                        // Each item is inserted as soon as it is parsed,
                                                        // before its template row is inserted at the end of
                                                        // the template. Text fields go through
                                                        // CryptoAES.toByte before storage.
                                                        SafeboxTemplate.insertItem(RId, TemplateRId, ItemSequence, CryptoAES.toByte(ItemTitle), ItType, Visib, ItemCreated, ItemModified, ItemDeleted);
                                                    }
                                                }
                                            }

                                            if (n3.getNodeName().equalsIgnoreCase("Cards"))
                                            {
                                                NodeList nl4 = n3.getChildNodes();
                                                for (int t4 = 0; t4 < nl4.getLength(); t4++)
                                                {
                                                    Node n4 = nl4.item(t4);
                                                    if (n4.getNodeName().equalsIgnoreCase("Card"))
                                                    {
                                                        String CardRId;
                                                        String CardFolderRId;
                                                        String CardIconRId;

                                                        // Old backups resolve card, folder and icon through
                                                        // the first-pass maps, so a folder Id 0 gives the
                                                        // fixed UUID mapped before pass one.
                                                        if (Version < 3)
                                                        {
                                                            CardRId = iCardsId.get(Integer.valueOf(n4.getAttributes().getNamedItem("Id").getNodeValue()));
                                                            CardFolderRId = iFolderId.get(Integer.valueOf(n4.getAttributes().getNamedItem("FolderId").getNodeValue()));
                                                            CardIconRId = iIconsId.get(Integer.valueOf(n4.getAttributes().getNamedItem("IconId").getNodeValue()));
                                                        }
                                                        else
                                                        {
                                                            CardRId = n4.getAttributes().getNamedItem("RId").getNodeValue();
                                                            CardFolderRId = n4.getAttributes().getNamedItem("FolderRId").getNodeValue();
                                                            CardIconRId = n4.getAttributes().getNamedItem("IconRId").getNodeValue();
                                                        }

                                                        // Required for every card in all versions.
                                                        final int CardSequence = Integer.valueOf(n4.getAttributes().getNamedItem("Sequence").getNodeValue());
                                                        final long CardCreated = Long.valueOf(n4.getAttributes().getNamedItem("Created").getNodeValue());
                                                        final long CardModified = Long.valueOf(n4.getAttributes().getNamedItem("Modified").getNodeValue());
                                                        final int CardDeleted = Integer.valueOf(n4.getAttributes().getNamedItem("Deleted").getNodeValue());
                                                        String CardTitle = "";
                                                        String CardDescription = "";
                                                        int IsFavourite = 0;
                                                        int AccessCounter = 0;
                                                        // Defaults for backups without these fields: not
                                                        // favourite, 0 accesses, last access equal to the
                                                        // card's Modified time.
                                                        long Accessed = CardModified;

                                                        // Only backups with Version above 4 carry
                                                        // IsFavourite, AccessCounter and Accessed. For
                                                        // versions 3 and 4 the defaults above stay.
                                                        if (Version > 4)
                                                        {
                                                            IsFavourite = Integer.valueOf(n4.getAttributes().getNamedItem("IsFavourite").getNodeValue());
                                                            AccessCounter = Integer.valueOf(n4.getAttributes().getNamedItem("AccessCounter").getNodeValue());
                                                            Accessed = Long.valueOf(n4.getAttributes().getNamedItem("Accessed").getNodeValue());
                                                        }

                                                        NodeList nl5 = n4.getChildNodes();
                                                        for (int t5 = 0; t5 < nl5.getLength(); t5++)
                                                        {
                                                            Node n5 = nl5.item(t5);
                                                            CardTitle = n5.getNodeName().equalsIgnoreCase("Title") && n5.getFirstChild() != null ? n5.getFirstChild().getNodeValue() : CardTitle;
                                                            CardDescription = n5.getNodeName().equalsIgnoreCase("Description") && n5.getFirstChild() != null ? n5.getFirstChild().getNodeValue() : CardDescription;

                                                            // Values are nested inside the card, so they are
                                                            // inserted before the card row itself.
                                                            if (n5.getNodeName().equalsIgnoreCase("Values"))
                                                            {
                                                                NodeList nl6 = n5.getChildNodes();
                                                                for (int t6 = 0; t6 < nl6.getLength(); t6++)
                                                                {
                                                                    Node n6 = nl6.item(t6);
                                                                    if (n6.getNodeName().equalsIgnoreCase("Value"))
                                                                    {
                                                                        String RId;
                                                                        String ItemRId;

                                                                        if (Version < 3)
                                                                        {
                                                                            // Old values have no id of their own, so each gets a
                                                                            // fresh random UUID. Their ItemId is translated
                                                                            // through iItemId.
                                                                            RId = UUID.randomUUID().toString();
                                                                            ItemRId = iItemId.get(Integer.valueOf(n6.getAttributes().getNamedItem("ItemId").getNodeValue()));
                                                                        }
                                                                        else
                                                                        {
                                                                            RId = n6.getAttributes().getNamedItem("RId").getNodeValue();
                                                                            ItemRId = n6.getAttributes().getNamedItem("ItemRId").getNodeValue();
                                                                        }

                                                                        // Required on every Value element.
                                                                        final long ValueModified = Long.valueOf(n6.getAttributes().getNamedItem("Modified").getNodeValue());
                                                                        final int ValueDeleted = Integer.valueOf(n6.getAttributes().getNamedItem("Deleted").getNodeValue());
                                                                        // A Value element with no child text is stored as an
                                                                        // empty string.
                                                                        final String ValueText = n6.getFirstChild() != null ? n6.getFirstChild().getNodeValue() : "";

                                                                        // Each value is linked to the enclosing card's RId
                                                                        // and to its item's RId.
                                                                        SafeboxTemplate.insertValue(RId, CardRId, ItemRId, CryptoAES.toByte(ValueText), ValueModified, ValueDeleted);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Links the card to the enclosing template via
                                                        // TemplateRId. IsFavourite becomes true only for
                                                        // exactly 1, and the fifth argument is always 0.
                                                        SafeboxCard.restoreCard(CardRId, CardFolderRId, CardSequence, 0, TemplateRId, CardIconRId, CryptoAES.toByte(CardTitle), CryptoAES.toByte(CardDescription), IsFavourite == 1, CardCreated, Accessed, AccessCounter, CardModified, CardDeleted);
                                                    }
                                                }
                                            }
                                        }

                                        // Inserted after all of the template's items and cards,
                                        // with the last Title and Description text found among its
                                        // children.
                                        SafeboxTemplate.insertTemplate(TemplateRId, IconRId, CryptoAES.toByte(Title), CryptoAES.toByte(Description), Created2, Modified2, Deleted);
                                    }
                                }
                            }

                            // Folders are resolved through iFolderId in old backups, which
                            // includes the fixed mapping of id 0 for top-level parents.
                            if (n.getNodeName().equalsIgnoreCase("Folders"))
                            {
                                NodeList nl2 = n.getChildNodes();
                                for (int t = 0; t < nl2.getLength(); t++)
                                {
                                    Node n2 = nl2.item(t);
                                    if (n2.getNodeName().equalsIgnoreCase("Folder"))
                                    {
                                        String RId;
                                        String ParentRId;
                                        String IconRId;
                                        String TemplateRId;

                                        if (Version < 3)
                                        {
                                            RId = iFolderId.get(Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue()));
                                            ParentRId = iFolderId.get(Integer.valueOf(n2.getAttributes().getNamedItem("ParentId").getNodeValue()));
                                            IconRId = iIconsId.get(Integer.valueOf(n2.getAttributes().getNamedItem("IconId").getNodeValue()));
                                            TemplateRId = iTemplateId.get(Integer.valueOf(n2.getAttributes().getNamedItem("TemplateId").getNodeValue()));
                                            // A TemplateId with no first-pass mapping, e.g. 0 when
                                            // no template has that id, falls back to the fixed
                                            // UUID string.
                                            if (TemplateRId == null)
                                                TemplateRId = "00000000-0000-0000-0000-000000000000";
                                        }
                                        else
                                        {
                                            RId = n2.getAttributes().getNamedItem("RId").getNodeValue();
                                            ParentRId = n2.getAttributes().getNamedItem("ParentRId").getNodeValue();
                                            IconRId = n2.getAttributes().getNamedItem("IconRId").getNodeValue();
                                            TemplateRId = n2.getAttributes().getNamedItem("TemplateRId").getNodeValue();
                                            // Newer backups write the literal text null for a
                                            // missing template. It is replaced by the same fixed
                                            // UUID as in the old-format branch.
                                            if (TemplateRId.equals("null"))
                                                TemplateRId = "00000000-0000-0000-0000-000000000000";
                                        }

                                        // Required attributes for every folder.
                                        final int Sequence = Integer.valueOf(n2.getAttributes().getNamedItem("Sequence").getNodeValue());
                                        final long Created2 = Long.valueOf(n2.getAttributes().getNamedItem("Created").getNodeValue());
                                        final long Modified2 = Long.valueOf(n2.getAttributes().getNamedItem("Modified").getNodeValue());
                                        final int Deleted = Integer.valueOf(n2.getAttributes().getNamedItem("Deleted").getNodeValue());

                                        String Title = "";
                                        String Description = "";

                                        NodeList nl3 = n2.getChildNodes();
                                        for (int t3 = 0; t3 < nl3.getLength(); t3++)
                                        {
                                            Node n3 = nl3.item(t3);
                                            Title = n3.getNodeName().equalsIgnoreCase("Title") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Title;
                                            Description = n3.getNodeName().equalsIgnoreCase("Description") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Description;
                                        }

                                        // The sixth argument is always 0. Text fields are passed
                                        // through CryptoAES.toByte.
                                        SafeboxFolder.insertFolderRaw(RId, ParentRId, Sequence, IconRId, TemplateRId, 0, CryptoAES.toByte(Title), CryptoAES.toByte(Description), Created2, Modified2, Deleted);
                                    }
                                }
                            }

                            // Live files (Deleted 0) get a full row. Deleted ones only record
                            // their RId and FileUUID.
                            if (n.getNodeName().equalsIgnoreCase("Files"))
                            {
                                NodeList nl2 = n.getChildNodes();
                                for (int t = 0; t < nl2.getLength(); t++)
                                {
                                    Node n2 = nl2.item(t);
                                    if (n2.getNodeName().equalsIgnoreCase("File"))
                                    {
                                        String RId;
                                        // The empty defaults stay for deleted files, whose
                                        // elements are not required to carry icon or folder
                                        // attributes.
                                        String IconRId = "";
                                        String FolderRId = "";

                                        if (Version < 3)
                                        {
                                            RId = iFilesId.get(Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue()));
                                        }
                                        else
                                        {
                                            RId = n2.getAttributes().getNamedItem("RId").getNodeValue();
                                        }

                                        // Deleted is the only numeric attribute read for every
                                        // file. The rest is read only when it is 0.
                                        final int Del = Integer.valueOf(n2.getAttributes().getNamedItem("Deleted").getNodeValue());
                                        int Sequence = 0;
                                        long Created2 = 0;
                                        long Accessed = 0;
                                        long Modified2 = 0;
                                        int AccessCounter = 0;

                                        String Title = "";
                                        String Description = "";
                                        String MimeType = "";
                                        String Parameters = "";
                                        String FileName = "";
                                        String FileSize = "";
                                        String FileTime = "";
                                        String FileUUID = "";
                                        int IsFavourite = 0;

                                        if (Del == 0)
                                        {
                                            if (Version < 3)
                                            {
                                                IconRId = iIconsId.get(Integer.valueOf(n2.getAttributes().getNamedItem("IconId").getNodeValue()));
                                                final int Folder = Integer.valueOf(n2.getAttributes().getNamedItem("FolderId").getNodeValue());
                                                // A negative FolderId means the file belongs to a
                                                // card, e.g. -7 is resolved through iCardsId under
                                                // key 7. Non-negative ids go through iFolderId.
                                                if (Folder < 0)
                                                {
                                                    FolderRId = iCardsId.get(Math.abs(Folder));
                                                }
                                                else
                                                {
                                                    FolderRId = iFolderId.get(Folder);
                                                }
                                            }
                                            else
                                            {
                                                IconRId = n2.getAttributes().getNamedItem("IconRId").getNodeValue();
                                                FolderRId = n2.getAttributes().getNamedItem("FolderRId").getNodeValue();
                                            }

                                            Sequence = Integer.valueOf(n2.getAttributes().getNamedItem("Sequence").getNodeValue());
                                            Created2 = Long.valueOf(n2.getAttributes().getNamedItem("Created").getNodeValue());
                                            Modified2 = Long.valueOf(n2.getAttributes().getNamedItem("Modified").getNodeValue());

                                            // As for cards, only Version above 4 carries these
                                            // attributes. Otherwise the file stays non-favourite
                                            // with Accessed and AccessCounter 0.
                                            if (Version > 4)
                                            {
                                                IsFavourite = Integer.valueOf(n2.getAttributes().getNamedItem("IsFavourite").getNodeValue());
                                                AccessCounter = Integer.valueOf(n2.getAttributes().getNamedItem("AccessCounter").getNodeValue());
                                                Accessed = Long.valueOf(n2.getAttributes().getNamedItem("Accessed").getNodeValue());
                                            }
                                        }

                                        // Child text fields are collected for deleted files too,
                                        // but only FileUUID is then used for them.
                                        NodeList nl3 = n2.getChildNodes();
                                        for (int t3 = 0; t3 < nl3.getLength(); t3++)
                                        {
                                            Node n3 = nl3.item(t3);
                                            Title = n3.getNodeName().equalsIgnoreCase("Title") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Title;
                                            Description = n3.getNodeName().equalsIgnoreCase("Description") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Description;
                                            MimeType = n3.getNodeName().equalsIgnoreCase("MimeType") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : MimeType;
                                            Parameters = n3.getNodeName().equalsIgnoreCase("Parameters") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Parameters;
                                            FileName = n3.getNodeName().equalsIgnoreCase("FileName") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : FileName;
                                            FileSize = n3.getNodeName().equalsIgnoreCase("FileSize") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : FileSize;
                                            FileTime = n3.getNodeName().equalsIgnoreCase("FileTime") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : FileTime;
                                            FileUUID = n3.getNodeName().equalsIgnoreCase("FileUUID") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : FileUUID;
                                        }

                                        if (Del == 0)
                                        {
                                            // Every text field is passed through CryptoAES.toByte.
                                            // The numeric fields and Del are passed as read, and
                                            // the favourite flag is true only for exactly 1.
                                            SafeboxFile.insertRawFile(RId, FolderRId, Sequence, IconRId, CryptoAES.toByte(MimeType), CryptoAES.toByte(Title), CryptoAES.toByte(Description), IsFavourite == 1, CryptoAES.toByte(Parameters), CryptoAES.toByte(FileName), CryptoAES.toByte(FileSize), CryptoAES.toByte(FileTime), CryptoAES.toByte(FileUUID), Created2, Accessed, AccessCounter, Modified2, Del);
                                        }
                                        else
                                        {
                                            // Deleted files keep only their id and FileUUID.
                                            SafeboxFile.insertDeletedFile(RId, CryptoAES.toByte(FileUUID));
                                        }
                                    }
                                }
                            }

                            // Icon rows point to the icon payloads written in the ICONS block.
                            if (n.getNodeName().equalsIgnoreCase("Icons"))
                            {
                                NodeList nl2 = n.getChildNodes();
                                for (int t = 0; t < nl2.getLength(); t++)
                                {
                                    Node n2 = nl2.item(t);
                                    if (n2.getNodeName().equalsIgnoreCase("Icon"))
                                    {
                                        String RId;

                                        if (Version < 3)
                                        {
                                            // Negating again matches the key stored in the first
                                            // pass, e.g. Id 5 is looked up as -5.
                                            final int cID = -Integer.valueOf(n2.getAttributes().getNamedItem("Id").getNodeValue());
                                            RId = iIconsId.get(cID);
                                        }
                                        else
                                        {
                                            RId = n2.getAttributes().getNamedItem("RId").getNodeValue();
                                        }
                                        // Required for every icon, deleted or not.
                                        final int Del = Integer.valueOf(n2.getAttributes().getNamedItem("Deleted").getNodeValue());
                                        final long Created2 = Long.valueOf(n2.getAttributes().getNamedItem("Created").getNodeValue());
                                        final long Modified2 = Long.valueOf(n2.getAttributes().getNamedItem("Modified").getNodeValue());

                                        String Hash = "";
                                        // This local String named UUID hides the java.util.UUID
                                        // class until the end of this block, so UUID.randomUUID
                                        // cannot be called inside it.
                                        String UUID = "";

                                        NodeList nl3 = n2.getChildNodes();
                                        for (int t3 = 0; t3 < nl3.getLength(); t3++)
                                        {
                                            Node n3 = nl3.item(t3);
                                            UUID = n3.getNodeName().equalsIgnoreCase("UUID") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : UUID;
                                            // The HASH element name is matched case-insensitively,
                                            // like all other children.
                                            Hash = n3.getNodeName().equalsIgnoreCase("HASH") && n3.getFirstChild() != null ? n3.getFirstChild().getNodeValue() : Hash;
                                        }

                                        // The UUID text goes through CryptoAES.toByte, while Hash
                                        // is passed as a plain string.
                                        SafeboxIcon.insertIconRecord(RId, CryptoAES.toByte(UUID), Hash, Created2, Modified2, Del);
                                    }
                                }
                            }
                        }

                        // An absent or empty Fingerprint element is replaced with a random UUID,
                        // so the database always gets a non-empty value.
                        if (TextUtils.isEmpty(Fingerprint))
                            Fingerprint = UUID.randomUUID().toString();

                        // Database-level values are written only after all rows, using the root
                        // attributes and the collected Fingerprint, Check and loginType. The fifth
                        // argument is always 0.
                        SafeboxDatabase.initDatabaseFromValues(Fingerprint, CryptoAES.toByte(Check), Version, loginType, 0, Created, Modified);
                    }
                }

                // Reached only when the header matched and every block and the XML were processed
                // without an exception.
                AppLog.logInfo(RestoreTask.TAG + ".doInBackground(): set SUCCESS", Log.INFO);
                // Marks the transaction so the endTransaction call in the finally commits the
                // truncate and the inserts instead of discarding them.
                SafeboxDatabase.getDatabase().setTransactionSuccessful();
                success = true;
            }
            finally
            {
                // Runs on success, on the bad-signature return and on exceptions, so the backup
                // stream and the XML temp file never outlive the task.
                if (fis != null)
                    fis.close();

                if (dbXmlFile != null)
                    if (dbXmlFile.exists())
                        dbXmlFile.delete();

                // Called on every path, and it commits only if setTransactionSuccessful ran before
                // it.
                SafeboxDatabase.getDatabase().endTransaction();
                // Live data is replaced only after a complete restore, so a failed or rejected
                // backup leaves the existing database file, files and icons in place.
                if (success)
                {
                    if (dbDbFile != null && dbDbFile.exists())
                    {
                        // The database is closed before its file is deleted and replaced by the
                        // restored raw database file.
                        SafeboxDatabase.close();
                        SafeboxDatabase.getDbFile().delete();
                        dbDbFile.renameTo(SafeboxDatabase.getDbFile());
                    }

                    // The live files directory is emptied before the temp files are moved in, so
                    // it ends up with exactly the restored files, and empty when the backup had no
                    // FILES block.
                    for (String s : AppSettings.getFilesDir().list())
                        new File(AppSettings.getFilesDir(), s).delete();

                    for (String s : filesDirTmp.list())
                        new File(filesDirTmp, s).renameTo(new File(AppSettings.getFilesDir(), s));

                    // Icons are replaced the same way: all old icons are deleted first, then the
                    // restored ones are moved in.
                    for (String s : AppSettings.getIconsDir().list())
                        new File(AppSettings.getIconsDir(), s).delete();

                    for (String s : iconsDirTmp.list())
                        new File(iconsDirTmp, s).renameTo(new File(AppSettings.getIconsDir(), s));
                }

                // Removes the raw database temp file whenever it is still there: after a failed
                // restore, or when the rename did not take place.
                if (dbDbFile != null && dbDbFile.exists())
                    dbDbFile.delete();

                // After a successful move the temp directories are normally empty. On failure
                // their restored payloads are deleted here, then the directories themselves.
                if (filesDirTmp.exists())
                {
                    String[] files = filesDirTmp.list();
                    for (String s : files)
                        new File(filesDirTmp, s).delete();
                    filesDirTmp.delete();
                }

                if (iconsDirTmp.exists())
                {
                    String[] files = iconsDirTmp.list();
                    for (String s : files)
                        new File(iconsDirTmp, s).delete();
                    iconsDirTmp.delete();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is only logged. The method still returns, and success decides the
            // code, so an exception thrown in the inner finally after success was set still gives
            // RESULT_OK.
            AppLog.logThrowable(e);
        }
        finally
        {
            // Always releases the hold taken at the start of the method, whatever the result.
            SafeboxApplication.allowAutoFinish();
        }

        // RESULT_BAD_SIGNATURE is returned earlier from inside the try. Every other path ends
        // here.
        return success ? RESULT_OK : RESULT_ERROR;
    }

    /**
     * Runs on the UI thread after doInBackground and receives any of the three result codes.
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);

        // Dismissed before the listener runs, so the listener sees no open progress dialog.
        progressDialog.dismiss();

        if (listener != null)
            listener.onResult(result);
    }

    /**
     * Runs on the UI thread for each publishProgress call from doInBackground.
     */
    @Override
    protected void onProgressUpdate(String... values)
    {
        super.onProgressUpdate(values);

        // The dialog is shown lazily on the first update and stays open until onPostExecute.
        if (!progressDialog.isShowing())
            progressDialog.show();

        // Only the first string is used. doInBackground always publishes a single message per
        // call.
        progressDialog.setMessage(values[0]);
    }
}
