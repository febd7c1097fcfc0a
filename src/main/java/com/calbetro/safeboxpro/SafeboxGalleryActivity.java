/*
 * Shows a grid of stored icon images and lets the user add new ones from the media picker,
 * optionally cropped, replace or delete existing ones, and bulk-import icons from encrypted icon
 * pack files chosen locally or downloaded through a file service. Popup menus pass the user's
 * choice to listener objects, which lead to thumbSelection, importIconpackSelect or
 * getIconPacksListDialog. Picker results arrive in onActivityResult, which turns the image into
 * icon bytes, stores or replaces the icon and rebuilds the grid adapter. For downloads, the pack
 * list is fetched into a temp file, showIconpackSelector builds the chooser from the parsed JSON
 * array, downloadPack fetches or reuses a pack file, and importIconpack decodes it for
 * showImportIconsList. The isPicking flag keeps DelayLocker from starting while the external
 * picker is in front.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.IconPackSelector;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.tasks.DestroyFileTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.IconPackInfo;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;
import com.calbetro.safeboxsyncer.services.GetFileServiceTool;
import com.calbetro.utils.DesEncrypter;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * rid is the icon the caller passed in, and newRid is what finish reports back, so the two only
 * differ after the caller's own icon has been replaced.
 */
public class SafeboxGalleryActivity
        extends SafeboxAbstractActivity {
    private static final String LOG_TAG = "SafeboxGalleryActivity";

    /**
     * Item ids shared by the add menu, the select-or-crop menu and the per-image menu; they only
     * need to be distinct within this set.
     */
    private static final int ITEM_SELECT_FROM_GALLERY = 1;
    private static final int ITEM_SELECT_AND_CROP = 2;
    private static final int ITEM_REPLACE_IMAGE = 3;
    private static final int ITEM_DELETE_IMAGE = 4;
    private static final int ITEM_IMPORT_ICONPACK = 5;
    private static final int ITEM_DOWNLOAD_ICONPACK = 6;

    /**
     * thumbSelection picks the request code from isReplace, not from needsCrop, so
     * onActivityResult uses it to decide between storing a new icon and replacing one.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;
    String rid;
    /**
     * Starts equal to rid in onCreate and changes only when onActivityResult replaces the icon
     * whose id equals rid.
     */
    String newRid;
    boolean standalone = false;
    /**
     * Id of the icon being replaced; a non-null value makes the "replaced" extra true in finish.
     */
    String replacedRid = null;
    private BackButtonLogic backPressHandler;
    /**
     * Random name in the temp dir, created per activity instance; the crop intent writes its
     * output here, and onActivityResult treats its existence as a sign that crop output is
     * waiting.
     */
    private File tempImageFile = null;
    private ImageButton addButton;
    private SafeboxSyncEngine synchronizerInfo;
    /**
     * Handed to the grid adapter in onCreate only; later adapter rebuilds in onActivityResult use
     * the constructor without it.
     */
    private String fileThumbIconUuid = null;
    /**
     * Created only when the installed syncer version code is 6 or more, so every download path
     * checks it for null.
     */
    private GetFileServiceTool fileService = null;

    IconPackSelector iconpackSelector = null;

    /**
     * Filled by importIconpack from the decrypted info block; iconpackTitle is the text shown in
     * the import dialog.
     */
    private Integer iconsCount = 0;
    private String iconpackTitle = null;
    private String defaultIconpackTitle = "";
    /**
     * True from the moment the picker is launched until onActivityResult runs, so onPause does not
     * start the delayed lock meanwhile.
     */
    private boolean isPicking = false;

    /**
     * Opens a file selector rooted at the icon packs dir, limited to names ending in .sbip;
     * GalleryImportCallback receives the chosen file.
     */
    final void importIconpackSelect() {
        AppLog.logInfo("SafeboxGalleryActivity.importIconpackSelect()");
        new FileSelector(this, getString(R.string.select_iconpack_to_import), new GalleryImportCallback(this), AppSettings.getIconpacksDir(), ".+\\.(sbip)$");
    }

    /**
     * Created non-cancelable in onCreate; the error paths of the download steps dismiss it before
     * showing an error window.
     */
    ProgressDialog progressDialog;

    /**
     * Temp file with a random name, created for each list request in getIconPacksListDialog;
     * downloadPack deletes it once a pack has been picked.
     */
    File iconpacksJsonFile = null;

    /**
     * Reuses a cached .sbip only when it exists and its length matches the size from the pack
     * info; otherwise it deletes the file and starts an asynchronous download whose listener gets
     * the pack info and destination. Example: size 5000 with a 4000-byte local file means the file
     * is deleted and fetched again.
     */
    void downloadPack(final IconPackInfo iconPackInfo) {
        AppLog.logInfo("SafeboxGalleryActivity.downloadPack()");

        try {
            if (this.iconpacksJsonFile != null) {
                if (this.iconpacksJsonFile.exists()) {
                    this.iconpacksJsonFile.delete();
                }
            }
            File destinationFile = new File(AppSettings.getIconpacksDir(),
                    iconPackInfo.getAlias() + ".sbip");

            if ((!destinationFile.exists()) || (destinationFile.length() != iconPackInfo.getSize())) {
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                fileService.download("https://downloads.example/files/iconpacks/" + destinationFile.getName(),
                        destinationFile.toString(), new IconFileDownloadListener(this, iconPackInfo, destinationFile));
            } else {
                importIconpack(destinationFile);
            }
        } catch (Exception E) {
            AppLog.logThrowable(E);
            progressDialog.dismiss();
            Popuper.windowError(getContext(), R.string.unknown_error, null);
        }
    }

    /**
     * Raw list holding ImportedIcon entries, rebuilt by each import and read by the adapter in
     * showImportIconsList.
     */
    ArrayList importedIcons;

    /**
     * Expected layout: a header of the signature text's length, a big-endian int length, the
     * encrypted XML info block, then records of two longs, an int length and encrypted icon bytes,
     * repeated until a read fails. A false result shows an error toast, while an exception thrown
     * outside the labeled block is only logged.
     */
    void importIconpack(File iconpackFile) {
        AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Iconpack file " + iconpackFile.toString());

        DataInputStream inputStream = null;
        try {
            boolean result = false;
            // The same decrypter instance decodes the info block and every icon record.
            DesEncrypter desEncrypter = new DesEncrypter("ICONPACK_KEY_PLACEHOLDER");
            importedIcons = new ArrayList<ImportedIcon>();
            // The labeled block lets failed reads break straight to the finally clause, which
            // closes the stream and leaves result false.
            readIconpack:
            try {
                inputStream = new DataInputStream(new FileInputStream(iconpackFile));

                // The buffer length comes from the character count of the signature string, which
                // matches its byte count because the text is plain ASCII.
                byte[] signitureData = new byte["[com.calbetro.SafeBox Encrypted IconPack]".length()];
                // Only a read of zero or fewer bytes is caught here; a short read yields a
                // non-matching string and lands in the invalid-signature branch.
                if (inputStream.read(signitureData) > 0) {
                    String signature = new String(signitureData);
                    if (0 == signature.compareTo("[com.calbetro.SafeBox Encrypted IconPack]")) {
                        AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Signature correct");
                        int infoBlockSize = 0;
                        byte[] infoBlockData;
                        try {
                            infoBlockSize = inputStream.readInt();
                        } catch (Exception E) {
                            AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Cant read info block len");
                            break readIconpack;
                        }

                        infoBlockData = new byte[infoBlockSize];
                        // A single read must return the full block length, otherwise the import is
                        // abandoned with result still false.
                        if (infoBlockSize != inputStream.read(infoBlockData)) {
                            AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Cant read info block");
                            break readIconpack;
                        }
                        // The decrypted bytes are decoded as UTF-8 and parsed into a DOM, and only
                        // a SafeboxIconPack root element counts as a valid pack.
                        String infoBlockStr = new String(desEncrypter.decrypt(infoBlockData), "UTF8");
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        InputSource is = new InputSource(new StringReader(infoBlockStr));
                        Element root = builder.parse(is).getDocumentElement();
                        if (0 == root.getNodeName().compareTo("SafeboxIconPack")) {
                            // If the IconsCount attribute is absent, getNamedItem returns null and
                            // the resulting exception reaches the outer catch, which only logs it.
                            iconsCount = Integer.valueOf(root.getAttributes().getNamedItem("IconsCount").getNodeValue());
                            NodeList nl = root.getChildNodes();
                            iconpackTitle = null;
                            defaultIconpackTitle = "";
                            // A Title without lang sets the default, and a Title whose lang equals
                            // the app language code sets the localized one; for repeated matches
                            // the last one wins. Example: with code "de", both a lang="de" Title
                            // and a plain one are present, so the "de" text is used.
                            for (int i = 0; i < nl.getLength(); i++) {
                                Node node = nl.item(i);
                                if (node.getNodeName().equalsIgnoreCase("Title")) {
                                    Node lang = node.getAttributes().getNamedItem("lang");
                                    if (null == lang) {
                                        defaultIconpackTitle = node.getFirstChild().getNodeValue();
                                    } else {
                                        AppLog.logInfo(lang.getNodeValue() + " : " + AppSettings.getLanguageCode());
                                        if (lang.getNodeValue().equals(AppSettings.getLanguageCode())) {
                                            iconpackTitle = node.getFirstChild().getNodeValue();
                                        }
                                    }
                                }
                            }
                            if (null == iconpackTitle) iconpackTitle = defaultIconpackTitle;

                            AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Info block: count=" + iconsCount +
                                    " title=" + iconpackTitle);
                            Integer iconNum = 0;
                            long highRid = 0;
                            long lowRid = 0;
                            int iconDataSize = 0;
                            byte[] iconEncData = null;
                            // The loop normally ends at end of file, when readLong fails; records
                            // read before any failure stay in the list, and result still becomes
                            // true.
                            while (true) {
                                try {
                                    // The low half is read first, and the UUID constructor takes
                                    // the high half first, hence the swapped order below.
                                    lowRid = inputStream.readLong();
                                    highRid = inputStream.readLong();
                                    iconDataSize = inputStream.readInt();
                                } catch (Exception E) {
                                    AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Cant read icon uuid or len or EOF");
                                    break;
                                }
                                UUID uuid = new UUID(highRid, lowRid);
                                iconEncData = new byte[iconDataSize];
                                if (iconDataSize != inputStream.read(iconEncData)) {
                                    AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Cant read icon data");
                                    break;
                                }
                                AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Icon: index=" + iconNum + " rid=" + uuid.toString() + " encLen=" + iconDataSize);
                                // isFound tells whether the grid already shows this id, and
                                // isSaved whether an icon file already exists; both flags travel
                                // with the decrypted bytes into ImportedIcon.
                                boolean isFound = (((GalleryImageAdapter) gridView.getAdapter()).indexOfId(uuid.toString()) >= 0);
                                boolean isSaved = SafeboxIcon.hasIconFile(uuid.toString());
                                importedIcons.add(new ImportedIcon(this, uuid, desEncrypter.decrypt(iconEncData), true, isFound, isSaved));

                            }
                            result = true;
                        } else {
                            AppLog.logInfo("SafeboxGalleryActivity.importIconpack() No Iconpack Tag in XML");
                        }
                    } else {
                        AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Invalid Iconpack Signature " + signature);
                    }
                } else {
                    AppLog.logInfo("SafeboxGalleryActivity.importIconpack() Cant read signature");
                }
            } finally {
                if (null != inputStream) inputStream.close();
            }

            // Reached only after the finally clause has closed the stream, so the dialog or toast
            // follows a completed read.
            if (result) {
                showImportIconsList();
            } else {
                Toaster.longError(getContext(), R.string.iconpack_import_error);
            }

        } catch (Exception E) {
            AppLog.logThrowable(E);
        }
    }

    /**
     * Built-in icons get only an info toast; other icons get a replace/delete menu whose listener
     * is bound to this rid.
     */
    void showImagePopupMenu(final String rId) {
        if (!SafeboxIcon.isBuiltinRid(rId)) {
            ItemPopupMenu menu = new ItemPopupMenu(getContext());
            menu.addItem(R.string.replace_image, resolveAttributeId(R.attr.actionRefreshDrawable), ITEM_REPLACE_IMAGE);
            menu.addItem(R.string.delete, resolveAttributeId(R.attr.actionTrashDrawable), ITEM_DELETE_IMAGE);
            menu.setSelectListener(new GalleryIconActionListener(this, rId));
            menu.create(getContext().getString(R.string.select_image)).show();
        } else {
            Toaster.shortInfo(getContext(), R.string.this_is_embedded_image);
        }
    }

    /**
     * Relies on iconpacksJsonFile having been set, which getIconPacksListDialog does just before
     * calling this; completion is handled by IconPackDownloadListener.
     */
    private void getIconPacksArray() {
        AppLog.logInfo("SafeboxGalleryActivity.getIconPacksArray()");

        try {
            fileService.download("https://downloads.example/files/iconpacks/IconPacks.json", iconpacksJsonFile.toString(), new IconPackDownloadListener(this));
        } catch (Exception E) {
            AppLog.logThrowable(E);
            progressDialog.dismiss();
            Popuper.windowError(getContext(), R.string.unknown_error, null);
        }
    }

    /**
     * Each entry supplies alias, count and size, plus a text object keyed by the resource language
     * code, falling back to "en". Example: code "fr" on an entry without a "fr" key uses its "en"
     * object; if that is also missing, getJSONObject throws and the exception propagates
     * unchanged.
     */
    void showIconpackSelector(JSONArray jsonArray)
            throws Exception {
        AppLog.logInfo("SafeboxGalleryActivity.showIconpackSelector()");
        try {
            if (null == jsonArray) {
                throw new Exception("jsonArray is null");
            }
            ArrayList iconPacks = new ArrayList<IconPackInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String alias = jObj.getString("alias");
                String langCode = getContext().getString(R.string.reslangcode);
                if (null == langCode || !jObj.has(langCode)) {
                    langCode = "en"; // default
                }
                JSONObject descObj = jObj.getJSONObject(langCode);
                String title = descObj.getString("title");
                String desc = descObj.getString("description");
                int iconCount = jObj.getInt("count");
                int size = jObj.getInt("size");
                iconPacks.add(new IconPackInfo(alias, title, desc, iconCount, size));
            }
            // The progress dialog is dismissed only after every entry parsed, so a parse failure
            // leaves closing it to the caller.
            progressDialog.dismiss();
            iconpackSelector = new IconPackSelector(getContext(), iconPacks, new IconDownloadPromptListener(this));
        } catch (Exception E) {
            throw E;
        }
    }

    /**
     * Reads the whole file into a buffer sized by its length and parses it as one JSON object; a
     * missing file throws an exception naming it.
     */
    JSONObject readJsonFile(File file)
            throws Exception {
        JSONObject result = null;
        try {
            if ((file != null) && (!file.exists())) {
                throw new Exception("File not found: " + file.toString());
            }
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];

                input.read(buffer);

                result = new JSONObject(new String(buffer, "UTF-8"));
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception E) {
            throw E;
        }
        return result;
    }

    /**
     * Two-item menu whose ConfirmOptionListener carries isReplace forward to the picker launch.
     */
    void showSelectOrCropPopupMenu(boolean isReplace) {
        AppLog.logInfo("SafeboxGalleryActivity.showSelectOrCropPopupMenu() isReplace=" + isReplace);
        ItemPopupMenu menu = new ItemPopupMenu(getContext());
        menu.addItem(R.string.select_from_gallery, resolveAttributeId(R.attr.actionImageDrawable), ITEM_SELECT_FROM_GALLERY);
        menu.addItem(R.string.select_and_crop, resolveAttributeId(R.attr.actionImageCropDrawable), ITEM_SELECT_AND_CROP);
        menu.setSelectListener(new ConfirmOptionListener(this, isReplace));
        menu.create(getContext().getString(R.string.select_image)).show();
    }

    /**
     * isPicking is set before launching so the onPause that follows does not start DelayLocker;
     * the crop extras ask for a 1:1 JPEG written to tempImageFile.
     */
    final void thumbSelection(boolean isReplace, boolean needsCrop) {
        AppLog.logInfo("SafeboxGalleryActivity.thumbSelection()");
        isPicking = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        if (needsCrop) {
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        startActivityForResult(intent, isReplace ? REQUEST_CROP_IMAGE : REQUEST_PICK_IMAGE);
    }

    /**
     * Anchored at the add button; the download entry appears only when the syncer is installed.
     */
    final void showMenu() {
        AppLog.logInfo("SafeboxGalleryActivity.showMenu()");
        PopupMenu menu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new GalleryMenuListener(this));
        menu.addItemFromResource(R.string.select_from_gallery, resolveAttributeId(R.attr.actionImageDrawable), ITEM_SELECT_FROM_GALLERY);
        menu.addItemFromResource(R.string.select_and_crop, resolveAttributeId(R.attr.actionImageCropDrawable), ITEM_SELECT_AND_CROP);
        menu.addItemFromResource(R.string.import_do, resolveAttributeId(R.attr.actionDownloadDrawable), ITEM_IMPORT_ICONPACK);
        if (synchronizerInfo.isSyncerInstalled()) {
            menu.addItemFromResource(R.string.download, resolveAttributeId(R.attr.actionCloudDownloadDrawable), ITEM_DOWNLOAD_ICONPACK);
        }
        menu.show(this.addButton);
    }

    GridView gridView;

    /**
     * Posting to the grid's queue defers the scroll until the grid has laid out; a null rid skips
     * it.
     */
    private void postGridUpdate(final String iconRid) {
        if (iconRid != null)
            gridView.post(new ScrollToIconRunnable(this, iconRid));
    }

    /**
     * The dialog grid, select-all and select-none buttons share one adapter over importedIcons,
     * and OK and Cancel listeners get the dialog so they can close it.
     */
    private void showImportIconsList() {
        AppLog.logInfo("SafeboxGalleryActivity.showImportIconsList()");
        final AppDialog dialog = new AppDialog(getContext(), R.layout.safebox_import_icon);
        TextView title = (TextView) dialog.getContentView().findViewById(R.id.title);
        title.setText(iconpackTitle);
        GridView iconsGrid = (GridView) dialog.getContentView().findViewById(R.id.icons_grid);
        GalleryIconAdapter adapter = new GalleryIconAdapter(this, getContext(), R.layout.safebox_import_icon_item, importedIcons);
        iconsGrid.setAdapter(adapter);
        iconsGrid.setOnItemClickListener(new ImportIconClickListener(this, adapter));
        ((ImageButton) dialog.getContentView().findViewById(R.id.selall_button)).setOnClickListener(new SelectAllClickListener(this, adapter));
        ((ImageButton) dialog.getContentView().findViewById(R.id.selnone_button)).setOnClickListener(new DeselectAllClickListener(this, adapter));
        dialog.getContentView().findViewById(R.id.ok_button).setOnClickListener(new ConfirmActionClickListener(this, dialog));
        dialog.getContentView().findViewById(R.id.cancel_button).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Below syncer version code 6, an incompatibility dialog with an update button is shown;
     * otherwise the list download starts only if the service is bound, and nothing happens when it
     * is not.
     */
    final void getIconPacksListDialog() {
        AppLog.logInfo("SafeboxGalleryActivity.getIconPacksListDialog()");
        if (synchronizerInfo.getInstalledSyncerVersionCode() < 6) {
            final AppDialog dialog = new AppDialog(getContext(), Integer.valueOf(resolveAttributeId(R.attr.actionWarningDrawable)), new GalleryCancelListener(this));
            dialog.setTitle(R.string.incompatible);
            String message = getString(R.string.unsupported_synchronizer_version, synchronizerInfo.getInstalledSyncerVersionName());
            dialog.setMessageText(message);
            dialog.setButton1Content(Integer.valueOf(resolveAttributeId(R.attr.actionSaveDrawable)), Integer.valueOf(R.string.update), new OpenLinkListener(this));
            dialog.setButton2Content(Integer.valueOf(resolveAttributeId(R.attr.actionCancelDrawable)), Integer.valueOf(R.string.cancel), null);
            dialog.show();
        } else {
            if ((fileService != null) && (fileService.isBound())) {
                iconpacksJsonFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString());
                getIconPacksArray();
            }
        }
    }

    /**
     * Always reports RESULT_OK; "replaced" is true whenever replacedRid is set, even if newRid did
     * not change.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("newRId", newRid).putExtra("replaced", (replacedRid != null));
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    /**
     * Only successful pick or replace results are handled. Crop output in tempImageFile is
     * converted and then destroyed in the background; otherwise the path comes from the MediaStore
     * DATA column of the returned uri. isPicking is cleared for every result, including cancels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.logInfo("SafeboxGalleryActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode, Log.INFO);
        if (((requestCode == REQUEST_PICK_IMAGE) || (requestCode == REQUEST_CROP_IMAGE)) && (resultCode == Activity.RESULT_OK)) {

            byte[] iconBytes = null;
            if (tempImageFile.exists()) {
                iconBytes = ImageThumbnails.genIcon(tempImageFile);
                DestroyFileTask destroyFileTask = new DestroyFileTask(getContext(), R.string.destroying_in_progress, tempImageFile, false, null);
                destroyFileTask.execute(new Void[0]);
            } else {
                ContentResolver contentResolver = getContext().getContentResolver();
                Uri uri = intent.getData();
                Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String imagePath = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    if (imagePath != null) {
                        iconBytes = ImageThumbnails.genIcon(new File(imagePath));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (null != iconBytes) {
                String iconRid = null;
                // For a replace, newRid follows the new id only when the replaced icon is the one
                // the caller passed in.
                if (requestCode == REQUEST_PICK_IMAGE) {
                    iconRid = SafeboxIcon.storeIconBytes(iconBytes);
                } else {
                    iconRid = SafeboxIcon.replaceIcon(replacedRid, iconBytes);
                    if (null != rid) {
                        if (rid.equals(replacedRid)) {
                            newRid = iconRid;
                        }
                    }
                }

                // A fresh adapter reloads the grid so the stored or replaced icon appears.
                gridView.setAdapter(new GalleryImageAdapter(getContext()));
            }
        }
        isPicking = false;
    }

    /**
     * Delegates entirely to BackButtonLogic without calling super.
     */
    @Override
    public void onBackPressed() {
        backPressHandler.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxGalleryActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    /**
     * Settings are applied before the layout is set; newRid starts as rid so finish returns the
     * original id if nothing is replaced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_fromtopleft, R.anim.hold);
        }
        AppSettings.initActivity(this, savedInstanceState);
        setContentView(R.layout.safebox_gallery);
        rid = getIntent().getStringExtra("rid");
        standalone = getIntent().getBooleanExtra("standalone", false);
        newRid = rid;
        fileThumbIconUuid = getIntent().getStringExtra("fileThumbIconUUID");
        tempImageFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString());
        backPressHandler = new BackButtonLogic(getContext(), null);
        addButton = (ImageButton) findViewById(R.id.topbar_add_button);
        addButton.setOnClickListener(new GalleryClickListener(this));
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(new GalleryImageAdapter(getContext(), fileThumbIconUuid));
        // Scrolls to the caller's icon once the grid has laid out.
        postGridUpdate(rid);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        gridView.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
        synchronizerInfo = new SafeboxSyncEngine(getContext());

        // Same version threshold as getIconPacksListDialog, so the service exists exactly when
        // downloads are allowed.
        if (synchronizerInfo.getInstalledSyncerVersionCode() >= 6) {
            fileService = new GetFileServiceTool(getContext());
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
    }

    /**
     * Unbinds the file service if it was created and cancels any pending delayed lock.
     */
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxGalleryActivity.onDestroy()", Log.INFO);
        if (fileService != null) {
            fileService.unbind();
        }
        DelayLocker.cancel(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxGalleryActivity.onPause()", Log.INFO);
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.hold, R.anim.zoomout_totopleft);
        }
        // The lock timer starts on leaving unless the pause was caused by the image picker.
        if (!isPicking) {
            DelayLocker.start(this);
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxGalleryActivity.onResume()", Log.INFO);
        // Returning to the screen cancels a lock timer started by the previous onPause.
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxGalleryActivity.onSaveInstanceState()");
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
