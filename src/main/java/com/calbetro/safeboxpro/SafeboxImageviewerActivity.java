/*
 * Shows one stored image with pan and zoom, and steps through the other images of the same folder
 * or card. onCreate wires the top bar, the navigation panel and the zoom control, loads the file
 * record and takes the ordered id list from the matching list adapter, then opens the file through
 * an asynchronous FileRestoreTask. decodeBitmap turns imageData into a downsampled, rotated bitmap
 * and showBitmap hands it to the zoom view and refreshes the navigation panel. The fields file,
 * imageData, bitmap, rotation and initialRotation are shared across these steps. When rotation
 * differs from initialRotation, moving to another image goes through the save/discard/cancel
 * dialog first.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.BooleanCallback;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;
import com.calbetro.utils.imageview.DynamicZoomControl;
import com.calbetro.utils.imageview.ImageZoomView;
import com.calbetro.utils.imageview.ZoomListener;

import java.util.List;

/**
 * View image
 * Activity for viewing an image inside the application
 */
public class SafeboxImageviewerActivity extends SafeboxAbstractActivity implements View.OnClickListener {
    private static final String LOG_TAG = "SafeboxImageviewerActivity";

    // Activity request codes
    static final int REQUEST_EDIT = 1;

    /**
     * Created in onCreate only on the supported-API branch; every back press is routed to it, and
     * it reports back through viewCallbacks.
     */
    BackButtonLogic backHandler;

    /**
     * Its visibility is the fullscreen state: GONE means fullscreen, and both isTopbarVisible and
     * toggleTopbarPanel read it.
     */
    View topbarPanel;
    private View menuButton;
    private View zoom1x1Button;
    private View fullscreenButton;

    /**
     * Navigation panel (to next/previous image)
     */
    View navigationPanel;

    /**
     * Image name title panel
     */
    private View imageNamePanel;

    /**
     * Text view for current image name
     */
    private TextView imageNameText;

    private View nextButton;
    private View previousButton;
    private TextView imageNumText;

    /**
     * The record currently shown; its id is the key looked up in imageFiles, and
     * openFileAndPrepare replaces it when the id changes or a refresh is asked for.
     */
    SafeboxFile file;

    ImageZoomView imageView;

    private DynamicZoomControl zoomControl;
    private ZoomListener zoomListener;

    /**
     * Decoded, rotated bitmap of the current image; stays null until a decode succeeds and is
     * recycled in onDestroy.
     */
    Bitmap bitmap = null;
    /**
     * Raw encoded bytes of the current image; decodeBitmap does nothing while this is null, and
     * icon creation reads it directly.
     */
    byte[] imageData;

    /**
     * Full-resolution, unrotated size read from the image header, before any sampling.
     */
    Rect imageBounds;
    /**
     * Rotation the file was loaded with; isRotationChanged compares rotation against it to detect
     * an unsaved turn.
     */
    int initialRotation;
    int rotation;

    /**
     * File id strings in the order the source list shows them; stays null when no adapter is
     * available, which keeps the navigation panel hidden.
     */
    private List imageFiles = null;

    boolean imageChanged = false;

    // Pending flag for navigation panel animation
    private boolean navigationAnimPending = true;

    // Callbacks for the back button logic
    private BooleanCallback viewCallbacks = new ImageviewerBackPressListener(this);

    // ********** Menu section
    private final int MENU_ROTATE_LEFT = 1;
    /**
     * Item ids given to the popup menu; the menu listener tells the chosen item apart by these
     * values.
     */
    private final int MENU_ROTATE_RIGHT = 2;
    private final int MENU_SHARE = 3;
    private final int MENU_RESTORE = 4;
    private final int MENU_EDIT = 5;
    private final int MENU_CREATE_ICON = 6;

    /**
     * Asks whether to save the changed image
     * "Yes" / "No" / "Cancel" labels
     */
    void confirmSaveOnFinishDialog(ProtectedActionListener callback) {
        AppLog.logInfo("SafeboxImageviewerActivity.confirmSaveOnFinishDialog()");
        // The dialog's own cancel listener also receives the callback, so dismissing the dialog is
        // reported, while the third button passes no listener.
        AppDialog builder = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new ImageviewerCancelListener(this, callback));
        builder.setTitle(R.string.image_was_changed);
        builder.setMessageRes(R.string.unsaved_image_dialog_message);
        builder.setButton1Content(null, R.string.yes, new ImageviewerSaveButtonListener(this, callback));
        builder.setButton2Content(null, R.string.no, new ImageviewerDiscardButtonListener(this, callback));
        builder.setButton3Text(R.string.cancel, null);
        builder.show();
    }

    /**
     * Open file by fileRId
     *
     * @param fileRId file identifier
     */
    private void openFile(String fileRId) {
        openFileAndPrepare(fileRId, false);
    }

    /**
     * Open file with internal viewer
     *
     * @param fileRId   id of the file to view
     * @param refreshed is a refresh version of the file, like after editing
     */
    private void openFileAndPrepare(String fileRId, boolean refreshed) {
        // Reuses the current record when the id matches, but a refresh after editing forces a
        // reload. On the first open from onCreate the id already matches, so the record is not
        // fetched twice.
        if (!fileRId.equals(file.getFileRId()) || refreshed) {
            file = SafeboxFile.getFile(fileRId);
        }
        imageNameText.setText(file.getTitle());
        // The title is set before the restore task starts, so it shows while the single file is
        // prepared in the background; ImageFileLoadCallback receives the result.
        new FileRestoreTask(getContext(), getContext().getResources().getString(R.string.prepare), new SafeboxFile[]{file}, null, null, false, new ImageFileLoadCallback(this)).execute();
    }

    /**
     * Show bitmap in image view
     *
     * @param actionOpenFile true to reset pan and zoom to fit the image
     */
    void showBitmap(boolean actionOpenFile) {
        AppLog.logInfo("SafeboxImageviewerActivity.showBitmap()");
        if (bitmap != null) {
            imageView.setImage(bitmap, imageData, rotation);

            // Set before the zoom state is changed below, so the reset and the observer
            // notification use the new image's proportions.
            zoomControl.setAspectQuotient(imageView.getAspectQuotient());

            // A pan of 0.5/0.5 centres the image and the minimum zoom fits it whole; without this
            // flag the current pan and zoom are kept.
            if (actionOpenFile) {
                zoomControl.getZoomState().setPanX(0.5f);
                zoomControl.getZoomState().setPanY(0.5f);
                zoomControl.getZoomState().setZoom(zoomControl.getZoomState().getMinZoom());
            }
            zoomControl.getZoomState().notifyObservers();
            zoomControl.startFling(0f, 0f);

            // Refreshed on every show so the arrows and the counter follow the file now displayed.
            updateNavigationPanel();
        }
    }

    /**
     * @return true if current image rotation diffs from initial rotation
     */
    final boolean isRotationChanged() {
        // If the file loaded at 90 and rotation now holds 0, this returns true; once rotation is
        // back at 90 it returns false again.
        return initialRotation != rotation;
    }

    /**
     * onCreateOptionsMenu analog
     */
    private void showPopupMenu() {
        // ImageViewerMenuListener receives the selected id; the menu is anchored to the top bar
        // menu button.
        PopupMenu menu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new ImageViewerMenuListener(this));
        menu.addItemFromResource(R.string.rotate_left_ccw, resolveAttributeId(R.attr.actionRotateCCWDrawable), MENU_ROTATE_LEFT);
        menu.addItemFromResource(R.string.rotate_right_cw, resolveAttributeId(R.attr.actionRotateCWDrawable), MENU_ROTATE_RIGHT);
        menu.addItemFromResource(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), MENU_SHARE);
        menu.addItemFromResource(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), MENU_RESTORE);
        menu.addItemFromResource(R.string.edit, resolveAttributeId(R.attr.actionEditDrawable), MENU_EDIT);
        menu.addItemFromResource(R.string.create_icon_in_gallery, resolveAttributeId(R.attr.actionImageDrawable), MENU_CREATE_ICON);
        menu.show(menuButton);
    }

    /**
     * Set OnGlobalLayoutListener for correct layout for current orientation
     */
    void addLayoutListener(boolean showBitmap) {
        // The flag is passed on to the listener, so a layout pass can either re-show the bitmap or
        // only relayout, as for the top bar toggle.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageviewerLayoutListener(this, showBitmap));
    }

    /**
     * Open image in SafeboxFileEditActivity
     */
    final void startEditActivity() {
        Intent intent = new Intent(getContext(), SafeboxFileEditActivity.class);
        intent.putExtra("fileRId", file.getFileRId());
        // The result comes back in onActivityResult, which reloads the edited file on RESULT_OK.
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * View previous/next image (if Rotation changed asks for Save/Discard ...)
     * +1 for next image
     * -1 for previous
     */
    private void navigateImage(int navigationStep) {
        // With an unsaved rotation the move waits for the dialog; ImageviewerPositionCallback
        // keeps the step so it can be applied after the user chooses.
        if (isRotationChanged()) {
            confirmSaveOnFinishDialog(new ImageviewerPositionCallback(this, navigationStep));
        } else {
            changeImage(navigationStep);
        }
    }

    /**
     * View previous/next image
     *
     * @param navigationStep step to navigate: +1 for next image, -1 for previous
     * @return true if the new image file is opened
     */
    final boolean changeImage(int navigationStep) {
        AppLog.logInfo("SafeboxImageviewerActivity.imageChangeDo(" + navigationStep + ")");
        boolean result;
        // With 5 images and the current one at index 4, a step of +1 gives 5, so this returns
        // false and nothing opens. An id missing from the list gives -1, so +1 opens index 0.
        int i = imageFiles.indexOf(file.getFileRId()) + navigationStep;
        if (i < 0 || i >= imageFiles.size()) {
            result = false;
        } else {
            result = true;
            openFile((String) imageFiles.get(i));
        }
        return result;
    }

    /**
     * Decode bitmap according to current rotation
     */
    final void decodeBitmap() {
        AppLog.logInfo("SafeboxImageviewerActivity.decodeBitmap()");

        // Without data there is no decode, no error toast and no finish.
        if (imageData != null) {
            // Read image bounds first to choose a sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. The
            // same options object, with RGB_565 at two bytes per pixel, is reused for the real
            // decode.
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            // For 5000x3000 this gives ceil(5000/2048) = ceil(2.44) = 3, which the next step
            // raises to 4, so the bitmap is decoded at 1250x750. For 3000x2000 it gives 2, which
            // is kept.
            if (Math.max(options.outWidth, options.outHeight) > 2048) {
                // Limit the largest side to 2048 px
                options.inSampleSize = (int) Math.ceil(Math.max(options.outWidth, options.outHeight) / 2048.0f);
            }
            // Only sizes above 2 are adjusted: 3 becomes 4 and 5 becomes 6, while 1 and 2 stay
            // unchanged.
            if (options.inSampleSize > 2) {
                // Round an odd sample size up to even
                options.inSampleSize += options.inSampleSize % 2 > 0 ? 1 : 0;
            }

            // A non-negative stored degree wins; otherwise the file's orientation value is
            // converted. Both fields are set equal, so after any decode isRotationChanged is
            // false.
            int degree = file.getDegree();
            if (degree >= 0) {
                rotation = degree;
                initialRotation = degree;
            } else {
                initialRotation = (int) ImageThumbnails.rotationDegrees(file.getOrientation());
                rotation = initialRotation;
            }

            imageBounds = new Rect(0, 0, options.outWidth, options.outHeight);

            // The view gets the sample size and the original rectangle turned by the same
            // rotation, so it has the full-resolution size in the orientation the bitmap is drawn.
            imageView.setSampleSize(options.inSampleSize);
            imageView.setOrigRect(ImageThumbnails.rotateRect(imageBounds, rotation));

            try {
                // Second pass: decodes pixels with the sample size and config chosen above.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap oldBitmap = bitmap;
                // Filtered rotation into a new bitmap. createBitmap can hand back the source
                // itself, and the equals check keeps the bitmap just returned from being recycled.
                bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (oldBitmap != null && !oldBitmap.equals(bitmap)) {
                    oldBitmap.recycle();
                }

                System.gc();

            } catch (OutOfMemoryError ex) {
                // If the sampled decode succeeded but rotating ran out of memory, bitmap still
                // holds the unrotated bitmap, and the finally block shows that.
                AppLog.logInfo("SafeboxImageviewerActivity.decodeBitmap() Image too large (OutOfMemoryError)");
            } catch (Exception ex) {
                AppLog.logThrowable(ex);
            } finally {
                // Runs after success and after either caught error; a null bitmap ends the
                // activity with an error toast.
                if (bitmap != null) {
                    showCenteredBitmap();
                } else {
                    Toaster.longError(getContext(), R.string.cant_decode_image_for_view);
                    finish();
                }
            }
        }
    }

    /**
     * Show centered bitmap
     */
    final void showCenteredBitmap() {
        showBitmap(true);
    }

    /**
     * Called on configuration change to lay out and show the bitmap again
     */
    private void refreshLayout() {
        // A configuration change alters the view size, so the bitmap is re-shown and recentred
        // once the next layout completes.
        addLayoutListener(true);
    }

    /**
     * @return true if top panel visible
     */
    final boolean isTopbarVisible() {
        return topbarPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * on/off full screen mode (by top panel)
     */
    final void toggleTopbarPanel() {
        AppLog.logInfo("SafeboxImageviewerActivity.toggleTopbarPanel()");

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Leaving fullscreen: the XOR clears the fullscreen flag that was set when the panel was
        // hidden.
        if (topbarPanel.getVisibility() == View.GONE) {
            topbarPanel.setVisibility(View.VISIBLE);
            params.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // The panel slides down from minus its own height to its place, and
            // FullscreenExitAnimationListener receives params to apply the window change.
            if (AppSettings.isAnimationEnabled()) {
                addLayoutListener(false);

                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
                anim.setDuration(getContext().getResources().getInteger(R.integer.panel_animation_duration));
                anim.setAnimationListener(new FullscreenExitAnimationListener(this, params));
                topbarPanel.startAnimation(anim);
            } else {
                getWindow().setAttributes(params);
                addLayoutListener(false);
            }

        } else {
            // Entering fullscreen: the toast tells the user that back exits this mode.
            Toaster.longInfo(getContext(), R.string.fullscreen_mode_back_to_exit);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // The panel slides up out of view, and hiding it and applying params are left to
            // ViewHideAnimationListener; without animation both happen at once, followed by a
            // relayout.
            if (AppSettings.isAnimationEnabled()) {
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
                anim.setDuration(getContext().getResources().getInteger(R.integer.panel_animation_duration));
                anim.setAnimationListener(new ViewHideAnimationListener(this, params));
                topbarPanel.startAnimation(anim);
            } else {
                topbarPanel.setVisibility(View.GONE);
                getWindow().setAttributes(params);
                addLayoutListener(false);
            }
        }
    }

    /**
     * show & update image navigation panel
     */
    private void updateNavigationPanel() {
        // No list, or an empty one, leaves nothing to step through.
        if (imageFiles == null || imageFiles.size() == 0) {
            navigationPanel.setVisibility(View.GONE);
        } else {
            navigationPanel.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            // At the first index the previous arrow is hidden and at the last the next arrow; with
            // one image both are hidden. INVISIBLE keeps their layout space.
            int i = imageFiles.indexOf(file.getFileRId());

            if (i == 0) {
                previousButton.setVisibility(View.INVISIBLE);
            }
            if (i == imageFiles.size() - 1) {
                nextButton.setVisibility(View.INVISIBLE);
            }

            if (imageFiles.size() == 1) {
                imageNumText.setVisibility(View.INVISIBLE);
            } else {
                imageNumText.setVisibility(View.VISIBLE);
                // The format gets a one-based position and the total, so index 2 of 7 images
                // passes 3 and 7.
                imageNumText.setText(String.format(getString(R.string.n_of_m), i + 1, imageFiles.size()));
            }

            // The panel slides in only once per activity; clearing the flag stops later image
            // changes from animating it again.
            if (navigationAnimPending && AppSettings.isAnimationEnabled()) {
                navigationAnimPending = false;
                TranslateAnimation navigationAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
                navigationAnim.setDuration(getContext().getResources().getInteger(R.integer.panel_animation_duration));
                navigationAnim.setAnimationListener(new NavigationAnimationListener(this));
                navigationPanel.startAnimation(navigationAnim);
            }
        }
    }

    /**
     * Create an icon from the image and store it in the gallery
     */
    final void createIconInGallery() {
        AppLog.logInfo("SafeboxImageviewerActivity.toGallery()");
        // The icon is built from the raw bytes, not from the rotated bitmap on screen.
        SafeboxIcon.storeIconBytes(ImageThumbnails.genIcon(imageData));
        Toaster.shortInfo(getContext(), R.string.icon_created_successfully);
    }

    /**
     * Process return from the edit activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxImageviewerActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // Check which request we're responding to
        if (requestCode == REQUEST_EDIT) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // refreshed forces the record to be fetched again before reloading the data;
                // RESULT_OK lets the caller of this activity know the file changed.
                openFileAndPrepare(file.getFileRId(), true);
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Back press is handled by the back button logic
     */
    @Override
    public void onBackPressed() {
        // All back handling goes through backHandler, which uses viewCallbacks.
        backHandler.onBackButtonPressed();
    }

    /**
     * Process click on buttons of topbar and navigation panel
     */
    @Override
    public void onClick(View view) {
        AppLog.logInfo("SafeboxImageviewerActivity.onClick()", Log.INFO);
        // Every click gives a short vibration before it is handled.
        Vibro.doShort(getContext());

        switch (view.getId()) {
            case R.id.button_previous:
                navigateImage(-1);
                break;

            case R.id.button_next:
                navigateImage(1);
                break;

            case R.id.topbar_menu_button:
                showPopupMenu();
                break;

            case R.id.topbar_zoom1x1_button:
                // The original zoom is rounded to two decimals, so 0.4567 becomes 0.46; the
                // current pan is kept.
                float newZoom = Math.round(zoomControl.getZoomState().getOrigZoom() * 100f) / 100f;
                zoomControl.startPanAndZoom(newZoom, zoomControl.getZoomState().getPanX(), zoomControl.getZoomState().getPanY());
                break;

            case R.id.topbar_fullscreen_button:
                toggleTopbarPanel();
                break;
        }
    }

    /**
     * When device rotated (according to android:configChanges configuration for activity)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxImageviewerActivity.onConfigurationChanged()");

        // Settings are reapplied for the new configuration before the layout is refreshed.
        AppSettings.applyConfiguration(this);
        refreshLayout();
    }

    /**
     * Creating internal image viewer activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);

        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_imageviewer);
        AppLog.logInfo("SafeboxImageviewerActivity.onCreate()");

        // Below API 10 the viewer is not set up at all; the dialog offers an external viewer or
        // cancel, and no views, listeners or backHandler are created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            final AppDialog builder = new AppDialog(getContext(), resolveAttributeId(R.attr.actionSmileDrawable), new ImageviewerCancelFinishListener(this));
            builder.setTitle(R.string.incompatible);
            builder.setMessageRes(R.string.internal_image_viewer_required_api10);
            builder.setButton1Content(null, R.string.external, new ImageviewerExitListener(this));
            builder.setButton2Content(null, R.string.cancel, new ImageviewerCloseListener(this));
            builder.show();

        } else {
            backHandler = new BackButtonLogic(getContext(), viewCallbacks);

            topbarPanel = findViewById(R.id.topbar_panel);

            menuButton = findViewById(R.id.topbar_menu_button);
            zoom1x1Button = findViewById(R.id.topbar_zoom1x1_button);
            fullscreenButton = findViewById(R.id.topbar_fullscreen_button);

            menuButton.setOnClickListener(this);
            zoom1x1Button.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);

            zoomControl = new DynamicZoomControl();
            zoomListener = new ZoomListener(getContext(), new ImageviewerSwipeListener(this));
            zoomListener.setZoomControl(zoomControl);

            imageView = (ImageZoomView) findViewById(R.id.zoomview);
            imageView.setZoomState(zoomControl.getZoomState());
            imageView.setOnTouchListener(zoomListener);
            imageView.setProgressView(findViewById(R.id.topbar_progress));

            navigationPanel = findViewById(R.id.image_navigation_panel);
            navigationPanel.setVisibility(View.GONE);

            nextButton = findViewById(R.id.button_next);
            nextButton.setOnClickListener(this);

            previousButton = findViewById(R.id.button_previous);
            previousButton.setOnClickListener(this);

            imageNumText = (TextView) findViewById(R.id.image_num_text);

            imageNamePanel = findViewById(R.id.image_name_panel);
            imageNamePanel.setVisibility(View.VISIBLE);

            imageNameText = (TextView) findViewById(R.id.image_name_text);

            String fileRId = getIntent().getStringExtra("fileRId");

            file = SafeboxFile.getFile(fileRId);

            FolderListAdapter adapter;
            // A card folder takes its list from the card view adapter and any other folder from
            // the folders adapter, so navigation follows the order of the screen the file came
            // from.
            if (SafeboxCard.cardExists(file.getFolderRId())) { /* card files */
                adapter = SafeboxCardViewActivity.getItemAdapter();
            } else { /* folder */
                adapter = SafeboxFoldersListActivity.getFoldersAdapter();
            }

            // With no adapter imageFiles stays null, and the navigation panel stays hidden.
            if (adapter != null) {
                imageFiles = adapter.getImageUris();
            }

            // file already matches this id, so openFile goes straight to the load without a second
            // lookup.
            openFile(fileRId);
        }
    }

    /**
     * Releases the bitmap and detaches the zoom listeners
     */
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxImageviewerActivity.onDestroy()", Log.INFO);

        // Cancels the delayed lock started in onPause.
        DelayLocker.cancel(this);

        // Recycling frees the bitmap's pixel memory. The null checks below cover the old-API path,
        // where imageView and zoomControl are never created.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        imageData = null;

        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        if (zoomControl != null) {
            // Detaches every observer, including the view, from the zoom state.
            zoomControl.getZoomState().deleteObservers();
        }
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with the cancel calls in onResume and onDestroy.
        DelayLocker.start(this);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);

        super.onPause();
    }

    /**
     * Shows the popup menu instead of the options menu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Pop-up menu
        showPopupMenu();
        // Returning false stops the system options menu from showing, so only the popup menu
        // appears.
        return false;
    }

    @Override
    protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxImageviewerActivity.onSaveInstanceState()", Log.INFO);
        // The app settings state is saved into the bundle before the framework saves its own.
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
