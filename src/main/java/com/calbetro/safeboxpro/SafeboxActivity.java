/*
 * Runs the unlock screen: it checks the storage permission, routes each incoming intent, verifies
 * the master password and hands off to the database and folder screens. initFromIntent reads the
 * intent in one of three ways: a restart request, a finish request (with clipboard handling), or
 * normal start-up, which opens the database or asks for one. A typed password, PIN keypad,
 * pattern, fingerprint or NFC tag all end in onPasswordEntered. That method checks the password
 * against the database's stored check value and then runs initAndOpenSafe. The static
 * initInProgress flag holds back intents that arrive during start-up, and setInitFinished replays
 * them. The static finishInProgress flag stops onResume from doing its work while the app is
 * closing.
 */
package com.calbetro.safeboxpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.tasks.DestroyFileTask;
import com.calbetro.safeboxpro.tasks.OpenDbTask;
import com.calbetro.safeboxpro.tasks.RepairDbTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.KeypadListener;
import com.calbetro.safeboxpro.utils.NfcController;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxKeypad;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.safeboxpro.widgets.LockPatternView;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;
import com.calbetro.utils.CryptoAES;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SafeboxActivity extends SafeboxAbstractActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "SafeboxActivity";

    /**
     * Request codes shared by startActivityForResult and requestPermissions. onActivityResult and
     * onRequestPermissionsResult branch on them, so each value must stay distinct.
     */
    private static final int REQUEST_INIT = 1;
    private static final int REQUEST_RETRY = 2;
    private static final int REQUEST_NEW_DB = 3;
    private static final int REQUEST_STORAGE = 4;

    /**
     * Item ids given to the popup built in showMainMenu. SafeboxMenuListener receives the chosen
     * id.
     */
    private static final int MENU_FORGOT_PASSWORD = 1;
    private static final int MENU_WRITE_TO_AUTHOR = 2;
    private static final int MENU_SETTINGS = 3;
    private static final int MENU_FAQ = 4;
    private static final int MENU_PASSWORD_GENERATOR = 5;

    volatile boolean finishRequested = false;
    /**
     * Static, so every instance in the process shares it. startInit sets it and setInitFinished
     * clears it. While it is true, onNewIntent stores the intent in pendingIntent instead of
     * handling it.
     */
    private static boolean initInProgress = false;
    /**
     * Set when a finishFlag intent is handled and cleared as the last step of quit. While it is
     * true, onResume skips clearing the fields, restarting fingerprint listening and enabling NFC
     * dispatch.
     */
    private static boolean finishInProgress = false;

    /**
     * Package-private rather than private, so other classes in the package can reach these views.
     * They stay null until showEnterPasswordView inflates the layout, and each call to it binds
     * them again to new views.
     */
    EditText passwordField = null;
    private View enterButton = null;

    LockPatternView patternView = null;
    private SafeboxKeypad keypad = null;

    private ImageButton menuButton;
    private PopupMenu mainMenu = null;

    AlertDialog dialog = null;

    private View fingerprintLayout = null;
    ImageView fingerprintIcon = null;
    TextView fingerprintText = null;
    private View fingerprintButton = null;
    private TextView fingerprintButtonText = null;
    private CheckBox useFingerprintBox = null;

    /**
     * Holds at most one deferred intent. A second intent that arrives during start-up replaces the
     * first.
     */
    private Intent pendingIntent = null;

    InputMethodManager inputMethodManager = null;

    /**
     * Starts true and becomes false after the fingerprint button is pressed or a password fails.
     * Only a REQUEST_RETRY result with RESULT_OK sets it back to true.
     */
    boolean useFingerprint = true;
    /**
     * Records that startListening was called. onPause and onDestroy stop listening, but onPause
     * leaves this flag true so that onResume can start listening again.
     */
    boolean fingerprintListening = false;
    boolean fingerprintSucceeded = false;
    boolean fingerprintHintShown = false;
    /**
     * Created in onCreate only when the storage permission is already granted, and null otherwise.
     */
    FingerprintAuthCallback fingerprintCallback = null;

    /**
     * Built when the field is initialised. onCreate calls setup, onResume enables dispatch and
     * onPause disables it.
     */
    private NfcController nfcController = new NfcController(this);

    // ------------- Listeners -------------

    private KeypadListener keypadListener = new SafeboxKeypadListener(this);

    Runnable touchSensorHint = new ShowTouchSensorHint(this);

    // ---------------------------------------------------------

    public static void showNoLicenseDialog(Context context) {
        Vibro.doShort(context);
        AppLog.logInfo("SafeboxActivity.showNoLicenseDialog() LicenseError=" + AppSettings.isLicenseError()
                + "; LicenseRetry=" + AppSettings.isLicenseRetry()
                + "; LicenseReadonly=" + AppSettings.isLicenseReadonly());

        // The dialog starts with the warning icon, and each branch below sets its own icon.
        AppDialog dialog = new AppDialog(context,
                SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionWarningDrawable), null);
        dialog.setButton1Content(null, R.string.ok, new NoOpPressListener());
        // A license error takes priority over a retry state. When neither is set, the not-licensed
        // case applies, which is the only one that offers a buy button.
        if (AppSettings.isLicenseError()) {
            dialog.setIcon(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionRedAlertDrawable));
            dialog.setTitle(R.string.not_working);
            dialog.setMessageRes(R.string.license_check_error);
        } else if (AppSettings.isLicenseRetry()) {
            dialog.setIcon(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionWarningDrawable));
            dialog.setTitle(R.string.license_check);
            dialog.setMessageRes(R.string.license_check_unsuccessful);
            dialog.setButton3Text(R.string.info, new LicenseHelpAction(context));
        } else {
            dialog.setIcon(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionRedAlertDrawable));
            dialog.setTitle(R.string.not_working);
            dialog.setMessageRes(R.string.license_check_not_licensed);
            dialog.setButton3Text(R.string.info, new LicenseHelpDialogAction(context));
            dialog.setButton2Content(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionWalletPlusDrawable),
                    R.string.go_buy, new BuyLicenseListener(context));
        }
        // Cancelling the dialog (for example with Back) goes through DismissOnCancelListener.
        dialog.setOnCancelListener(new DismissOnCancelListener());
        dialog.show();
    }

    /**
     * Reads the whole raw resource into a String with the platform default charset and shows it as
     * HTML. An IOException is logged and no dialog is shown.
     */
    public static void showHtmlInfoDialog(Context context, int rawResId) {
        InputStream is = null;
        AppLog.logInfo("SafeboxActivity.showHTMLInfoDialog()");
        try {
            String buf;
            try {
                is = context.getResources().openRawResource(rawResId);
                byte bytes[] = new byte[is.available()];
                //noinspection ResultOfMethodCallIgnored
                is.read(bytes);
                buf = new String(bytes);
            } finally {
                if (is != null) {
                    is.close();
                }
            }

            AppDialog dialog = new AppDialog(context,
                    SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionWarningDrawable), null);
            dialog.setMessageHtml(buf);
            // The button action gets the same resource id that supplied the text.
            dialog.setButton1Action(new ShowPageAction(rawResId));
            dialog.show();

        } catch (IOException e) {
            AppLog.logThrowable(e);
        }
    }

    /**
     * Shows a cancelable dialog built from a layout. When showDontRemind is false the checkbox is
     * hidden, but both button listeners still receive it.
     */
    public static void showFollowSocial(Context context, boolean showDontRemind) {
        AppLog.logInfo("SafeboxActivity.showFollowSocial");

        AppDialog dialog = new AppDialog(context, R.layout.follow_social);
        dialog.setCancelable(true);
        CheckBox dontRemindBox = (CheckBox) dialog.findViewById(R.id.dont_remind_checkbox);
        if (!showDontRemind) {
            dontRemindBox.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.follow_social_description))
                .setText(Html.fromHtml(context.getString(R.string.follow_social_description)),
                        TextView.BufferType.SPANNABLE);
        // Both buttons get the dialog and the checkbox, so each one can dismiss the dialog and
        // read the checkbox state.
        dialog.findViewById(R.id.ok_button).setOnClickListener(new SocialDialogClickListener(context, dialog, dontRemindBox));
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissDialogClickListener(context, dialog, dontRemindBox));
        dialog.show();
    }

    // ---------------------------------------------------------

    private void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    // ---------------------------------------------------------

    void onPasswordEntered(final String owerPassword) {
        // Called by the enter button, the IME GO action and the NFC branch of onNewIntent. On
        // success control passes to initAndOpenSafe; on failure the password field and keypad are
        // emptied.
        AppLog.logInfo("SafeboxActivity.onPasswordEntered()");

        if (checkPassword(owerPassword)) {
            initAndOpenSafe(owerPassword);

        } else {
            Toaster.shortError(getContext(), R.string.incorrect_password);
            passwordField.setText("");  // Clear fail password
            keypad.clear();

            // useFingerprint starts true, so the first failure in a new instance takes this branch
            // even when the fingerprint screen was never shown. The failure turns fingerprint
            // logon off in settings, drops the stored master password and redraws the screen for
            // manual entry.
            if (useFingerprint) {
                // reset 'Fingerprint Auth' settings
                useFingerprint = false;
                AppSettings.setFingerprintEnabled(false);
                FingerprintHelper.getInstance().clearMasterPass();

                // show password screen
                showEnterPasswordView();
            }
        }
    }

    private void startInit() {
        AppLog.logInfo("SafeboxActivity.startInit()");
        // Must run before the asynchronous database open, so that intents arriving during the open
        // are deferred.
        initInProgress = true;
    }

    private void initFromIntent(final Intent intent) {
        AppLog.logInfo("SafeboxActivity.init() " + AppSettings.describeState(getContext()));

        // Any pending delayed lock is cancelled first, because this intent now decides the app's
        // state.
        DelayLocker.cancel(getContext());
        SafeboxApplication.allowAutoLockAndFinish();

        // onRequestPermissionsResult sets this flag. The branch closes the database, removes the
        // notification, clears temp state, then finishes and starts a plain instance without the
        // flag.
        if (intent.getBooleanExtra("restartFlag", false)) {
            AppLog.logInfo("SafeboxActivity.init() restartFlag=true");
            SafeboxDatabase.close();
            SafeboxApplication.removeAppNotify(getContext());
            AppSettings.clearTempState();

            finish();
            Intent i = new Intent(getContext(), SafeboxActivity.class);
            startActivity(i);

            return;
        }

        // stop App
        if (intent.getBooleanExtra("finishFlag", false)) {
            boolean autoFinish = intent.getBooleanExtra("automatic", false);
            AppLog.logInfo("SafeboxActivity.init() finishFlag=true automatic=" + autoFinish);

            // Set before any dialog appears, so that onResume does nothing while the clipboard
            // question is still open.
            finishInProgress = true;

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard is empty, the app closes at once. If the finish was manual and
            // auto-clear is off, the user is asked (when that setting is on) or the clipboard is
            // left alone. Otherwise the clipboard is emptied first: for example, automatic=true
            // with text on the clipboard always empties it.
            if (!clipboard.hasText()) {
                clearAndFinish();

            } else if (!autoFinish && !AppSettings.isAutoClearClipboard()) {
                if (AppSettings.isAskClearClipboard()) {
                    // ask whether to clear the clipboard
                    setContentView(R.layout.safebox_welcome);
                    final AppDialog dialog = new AppDialog(getContext(),
                            resolveAttributeId(R.attr.actionWarningDrawable), null);
                    dialog.setTitle(R.string.clipboard);
                    dialog.setMessageRes(R.string.clipboard_not_empty);
                    // Not cancelable, so the user has to pick Yes or No, and both choices continue
                    // the finish.
                    dialog.setCancelable(false);
                    dialog.setButton1Content(null, R.string.yes, new ClearClipboardAction(SafeboxActivity.this, clipboard));
                    dialog.setButton2Content(null, R.string.no, new ClearAndFinishAction(SafeboxActivity.this));
                    dialog.show();
                } else {
                    clearAndFinish();
                }


            } else {
                clipboard.setText("");
                clearAndFinish();
            }

            return;
        }

        startInit();

        // If the file exists and the directories are ready, the database is opened asynchronously
        // or checked at once when already open. If the directories failed, an error dialog is
        // shown. If there is no file, the user is asked to create or find a database.
        if (SafeboxDatabase.getDbFile().exists()) {
            if (AppSettings.isAppDirsReady()) {
                if (!SafeboxDatabase.isOpen()) {
                    AppLog.logInfo("SafeboxActivity.init() DB exists but not opened");
                    // try to open db
                    new OpenDbTask(getContext(), new OpenDbFinishedListener(SafeboxActivity.this)).execute(new Void[0]);
                } else {
                    AppLog.logInfo("SafeboxActivity.init() DB exists and already opened");
                    // start check db version immediately
                    showEnterPassAndCheckDb();
                }
            } else {
                showCreateDirsErrorAndFinish();
            }

        } else {
            AppLog.logInfo("SafeboxActivity.init() DB NOT exists");
            // start create db
            showNoDatabaseDialog();
        }
    }

    void initAndOpenSafe(final String owerPassword) {
        // Stores the verified password in SafeboxDatabase and brings the fingerprint setting in
        // line with the checkbox. RepairDbTask then runs, and its OpenFoldersListener continues.
        // useFingerprintBox must already be bound by showEnterPasswordView.
        AppLog.logInfo("SafeboxActivity.InitAndOpenSafe()");

        // clear the password field
        if (passwordField != null) {
            passwordField.setText("");
        }
        focusPasswordDelayed();

        SafeboxDatabase.setPassword(owerPassword);

        // Acts only when the checkbox differs from the stored setting. For example, with the
        // setting off and the box checked, logon is enabled and this password is stored for
        // fingerprint use; unchecking clears it.
        if (FingerprintHelper.getInstance().isAvailable() && AppSettings.isFingerprintLogon() != useFingerprintBox.isChecked()) {
            AppSettings.setFingerprintEnabled(useFingerprintBox.isChecked());
            if (AppSettings.isFingerprintLogon()) {
                FingerprintHelper.getInstance().storeMasterPass(owerPassword);
            } else {
                FingerprintHelper.getInstance().clearMasterPass();
            }
        }
        new RepairDbTask(getContext(), new OpenFoldersListener(SafeboxActivity.this)).execute(new Void[0]);
    }

    private boolean isInitStarted() {
        return initInProgress;
    }

    /**
     * Returns false for an empty password or when CryptoAES is not ready. Otherwise it decrypts
     * the stored check value and requires the text after the first 32 characters to equal the
     * lowercased CryptoAES.MD5 of those 32 characters.
     */
    final boolean checkPassword(String owerPassword) {
        AppLog.logInfo("SafeboxActivity.checkPass()");

        if (TextUtils.isEmpty(owerPassword)) {
            return false;
        }

        // получаем initCheck из БД и расшифровываем его
        CryptoAES crypto = new CryptoAES(owerPassword);
        if (!crypto.getIsReady()) {
            return false;
        }

        boolean ok = false;
        try {
            byte[] initCheck = SafeboxDatabase.getInitCheck();
            String check = crypto.decryptString(initCheck);
            // проверим целостность MD5
            AppLog.logInfo("SafeboxActivity.checkPass(): initCheck.len=" + initCheck.length);
            // For a 64-character result, characters 32–63 must match the digest of characters
            // 0–31. A result of exactly 32 characters compares "" and fails. A shorter one throws
            // in substring and returns false through the catch.
            if ((check != null) &&
                    check.substring(32).equals(CryptoAES.MD5(check.substring(0, 32)).toLowerCase(Locale.ENGLISH)))
                ok = true;
        } catch (Exception e) {
            ok = false;
            AppLog.logThrowable(e);
        }

        return ok;
    }

    // ---------------------------------------------------------

    private void setInitFinished() {
        AppLog.logInfo("SafeboxActivity.setInitFinished()");
        initInProgress = false;

        if (pendingIntent != null) {
            // pendingIntent is cleared before the replay. If the replay starts a new init and
            // defers another intent, that intent is kept rather than overwritten.
            Intent intent = pendingIntent;
            pendingIntent = null;
            //noinspection ConstantConditions
            onNewIntent(intent);
        }
    }

    // ---------------------------------------------------------
    // ---------------------------------------------------------

    final void showEnterPassAndCheckDb() {
        // If checkDatabase fails, SafeboxInitActivity runs first. Its REQUEST_INIT result ends
        // start-up and either opens the folder list or finishes this activity.
        AppLog.logInfo("SafeboxActivity.showEnterPassAndCheckDB()");
        if (!SafeboxDatabase.checkDatabase()) {
            startActivityForResult(new Intent(getContext(), SafeboxInitActivity.class), REQUEST_INIT);
        } else {
            showEnterPasswordView();
        }
    }

    private void showCreateDirsErrorAndFinish() {
        AppLog.logInfo("SafeboxActivity.showCreateDirsErrorAndFinish()");
        int resId = R.string.unknown_error;
        // Only error code 1 has a specific message; every other code shows the generic
        // unknown-error text.
        if (AppSettings.getAppDirsError() == 1)
            resId = R.string.cant_create_app_dirs;

        AppDialog dialog = new AppDialog(getContext(),
                resolveAttributeId(R.attr.actionRedAlertDrawable),
                new BackupCancelCloser(this));
        dialog.setTitle(R.string.init_error);
        // The summary and the specific reason are joined with a blank line between them, and the
        // reason is wrapped in parentheses.
        dialog.setMessageText(getResources().getString(R.string.app_init_error_summary) +
                "\n\n" + "(" + getResources().getString(resId) + ")");
        dialog.setButton1Content(resolveAttributeId(R.attr.actionOkDrawable), R.string.ok, new SendCrashReportAction(this));
        dialog.setButton3Text(R.string.bug_report, new CloseAction(this));
        dialog.show();
    }

    final void showOpenDbErrorAndFinish() {
        AppLog.logInfo("SafeboxActivity.showOpenDBErrorAndFinish()");
        AppDialog dialog = new AppDialog(getContext(),
                resolveAttributeId(R.attr.actionCoffeeDrawable),
                new PasswordCancelCloser(this));
        dialog.setTitle(R.string.init_error);
        // Only on KitKat (API 19) does the message get the extra SD card paragraph, together with
        // the how-to-move button below; on other versions "%s%s" joins the error text with "".
        dialog.setMessageText(String.format("%s%s"
                , getContext().getString(R.string.open_create_upgrade_db_error)
                , Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ? "\n\n" + getContext().getString(R.string.kitkat442_sdcard_aware) : ""
        ));
        dialog.setButton1Content(resolveAttributeId(R.attr.actionOkDrawable), R.string.ok, new SafeboxExitListener(this));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            dialog.setButton2Content(resolveAttributeId(R.attr.actionQuestionBalloonDrawable), R.string.how_to_move, new HowToMoveListener(this));
        }
        dialog.setButton3Text(R.string.bug_report, new CrashReportListener(this));
        dialog.show();
    }

    final void focusPasswordDelayed() {
        // Posts HideKeyboardRunnable on passwordField after 200 ms, so passwordField must not be
        // null when this is called.
        passwordField.postDelayed(new HideKeyboardRunnable(this), 200);
    }

    final void showEnterPasswordView() {
        // Inflates a fresh layout, binds all views again and shows one of four modes: fingerprint,
        // pattern, PIN keypad, or a text field. It ends by releasing any deferred intent.
        AppLog.logInfo("SafeboxActivity.showEnterPasswordView() LoginType=" + SafeboxDatabase.getLoginType() + " useFingerprint=" + useFingerprint);

        setContentView(R.layout.safebox);

        // If the package info lookup fails, the version label stays empty and the screen still
        // loads.
        String versionText = "";
        try {
            versionText = getString(R.string.version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName +
                    "  (DB v" + SafeboxDatabase.getLatestVersion() + ")";
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        TextView versionTextTV = (TextView) findViewById(R.id.version_text);
        versionTextTV.setText(versionText);

        passwordField = (EditText) findViewById(R.id.password);
        enterButton = findViewById(R.id.enter_button);
        patternView = (LockPatternView) findViewById(R.id.pattern_view);
        keypad = new SafeboxKeypad(getContext(), keypadListener);
        fingerprintLayout = findViewById(R.id.fingerprint);
        fingerprintIcon = (ImageView) findViewById(R.id.fingerprint_icon);
        fingerprintText = (TextView) findViewById(R.id.fingerprint_text);
        fingerprintButton = findViewById(R.id.fingerprint_button);
        fingerprintButtonText = (TextView) findViewById(R.id.fingerprint_button_text);
        useFingerprintBox = (CheckBox) findViewById(R.id.use_fingerprint);
        menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
        menuButton.setOnClickListener(this);

        final int loginType = SafeboxDatabase.getLoginType();

        // код постепенного переключения на Fingerprint logon сессии
        if (FingerprintHelper.getInstance().isAvailable()) {
            // If fingerprint logon is on but no master password is stored, it is turned off before
            // the checkbox and mode are chosen, so the two agree.
            if (AppSettings.isFingerprintLogon() && ! FingerprintHelper.getInstance().isMasterPassStored()) {
                // master password is not stored: turn fingerprint logon off
                AppSettings.setFingerprintEnabled(false);
            }
        }

        if (FingerprintHelper.getInstance().isAvailable()) {
            useFingerprintBox.setVisibility(View.VISIBLE);
            useFingerprintBox.setChecked(AppSettings.isFingerprintLogon());
        } else {
            useFingerprintBox.setVisibility(View.GONE);
        }

        // All four conditions are needed. The button label offers the manual method that matches
        // the login type, and pressing it runs the fingerprint_button case in onClick.
        if (useFingerprint && FingerprintHelper.getInstance().isAvailable() && FingerprintHelper.getInstance().isMasterPassStored() && AppSettings.isFingerprintLogon()) {
            fingerprintButton.setOnClickListener(this);

            // fingerprint authentication
            if (loginType == AppSettings.LOGIN_TYPE_PATTERN) {
                fingerprintButtonText.setText(R.string.use_pattern);
            } else if (loginType == AppSettings.LOGIN_TYPE_PIN) {
                fingerprintButtonText.setText(R.string.use_pin);
            } else {
                fingerprintButtonText.setText(R.string.use_password);
            }

            keypad.hide();
            patternView.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            fingerprintLayout.setVisibility(View.VISIBLE);
            fingerprintButton.setVisibility(View.VISIBLE);

            fingerprintIcon.setImageResource(resolveAttributeId(R.attr.FingerprintIconDrawable));

            fingerprintText.setVisibility(View.VISIBLE);
            fingerprintText.setText(R.string.touch_sensor);

            focusPasswordDelayed();

            // The flag is set together with startListening, so that onPause, onResume and
            // onDestroy know there is a listener to stop or restart.
            fingerprintListening = true;
            FingerprintHelper.getInstance().startListening(fingerprintCallback);
        } else {
            enterButton.setOnClickListener(this);
            // Pattern mode. The pattern listener reports the drawn pattern, and clearPattern
            // resets any earlier drawing.
            if (loginType == AppSettings.LOGIN_TYPE_PATTERN) {
                keypad.hide();
                patternView.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                fingerprintLayout.setVisibility(View.GONE);
                fingerprintButton.setVisibility(View.GONE);

                patternView.setOnPatternListener(new PatternListenerImpl(SafeboxActivity.this));
                patternView.clearPattern();
                focusPasswordDelayed();
            } else if (loginType == AppSettings.LOGIN_TYPE_PIN && AppSettings.isKeypadEnabled()) {
                keypad.show();
                patternView.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                fingerprintLayout.setVisibility(View.GONE);
                fingerprintButton.setVisibility(View.GONE);
                focusPasswordDelayed();
            } else {
                keypad.hide();
                patternView.setVisibility(View.GONE);
                passwordField.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.VISIBLE);
                fingerprintLayout.setVisibility(View.GONE);
                fingerprintButton.setVisibility(View.GONE);

                // Text mode. The IME GO action comes back through onEditorAction, and
                // AutoUnlockWatcher watches the text as it is typed.
                passwordField.setOnEditorActionListener(this);

                passwordField.addTextChangedListener(new AutoUnlockWatcher(SafeboxActivity.this));

                // A PIN gets a numeric keyboard with masked digits; anything else gets a masked
                // text field without suggestions.
                if (SafeboxDatabase.getLoginType() == AppSettings.LOGIN_TYPE_PIN) {
                    passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }

                passwordField.postDelayed(new FocusPasswordRunnable(SafeboxActivity.this), 300);
            }
        }

        // Start-up counts as finished once a login screen is on show, so any intent deferred until
        // now is handled here.
        setInitFinished();
    }

    // ---------------------------------------------------------

    private void showMainMenu() {
        // A new popup is built on each call and replaces the field. onDestroy dismisses only the
        // latest one.
        mainMenu = new PopupMenu(SafeboxActivity.this,
                R.layout.safebox_popupmenu,
                R.layout.safebox_popupmenu_item,
                new SafeboxMenuListener(SafeboxActivity.this)
        );

        mainMenu.addItemFromResource(R.string.i_forgot_password, resolveAttributeId(R.attr.actionSmileDrawable), MENU_FORGOT_PASSWORD);
        mainMenu.addItemFromResource(R.string.faq, resolveAttributeId(R.attr.actionQuestionBalloonDrawable), MENU_FAQ);
        mainMenu.addItemFromResource(R.string.write_to_author, resolveAttributeId(R.attr.actionMailDrawable), MENU_WRITE_TO_AUTHOR);
        mainMenu.addItemFromResource(R.string.password_generator_title, resolveAttributeId(R.attr.actionKeyDrawable), MENU_PASSWORD_GENERATOR);
        mainMenu.addItemFromResource(R.string.app_settings, resolveAttributeId(R.attr.actionSettingsDrawable), MENU_SETTINGS);

        mainMenu.show(menuButton);
    }

    // ---------------------------------------------------------

    final void clearAndFinish() {
        // Cleanup runs in this order: notification, log rotation, database close, temp state, then
        // temp files.
        AppLog.logInfo("SafeboxActivity.clearAndFinish()");

        SafeboxApplication.removeAppNotify(getContext());
        AppLog.rotateLogs();

        SafeboxDatabase.close();

        if (AppSettings.hasTempState())
            AppSettings.clearTempState();

        File cbPath = AppSettings.getTempDir();
        // Leftover files in the cb directory are destroyed before quitting, and the QuitAfterDestroyListener
        // continues afterwards. An empty or missing directory goes straight to quit.
        if ((cbPath != null) && (cbPath.list() != null) && (cbPath.list().length > 0)) {
            // The file deletion runs asynchronously, and QuitAfterDestroyListener carries on once
            // it finishes.
            new DestroyFileTask(getContext(), -1, AppSettings.getTempDir(), AppSettings.getTempDir().list(), false, new QuitAfterDestroyListener(SafeboxActivity.this)).execute();
        } else {
            quit();
        }
    }

    /**
     * Moves the task to the back, unbinds the cloud services and clears the in-memory password
     * before finishing. finishInProgress is cleared last, so onResume stays quiet until the very
     * end.
     */
    final void quit() {
        AppLog.logInfo("SafeboxActivity.quit()");
        moveTaskToBack(true);
        // закрываем все подключения к сервисам
        CloudExchangeServiceTool.unbindAll(getContext());

        SafeboxDatabase.clearPassword();
        finish();

        finishInProgress = false;
    }

    // ---------------------------------------------------------

    private void showNoDatabaseDialog() {
        // Loads the raw HTML explaining the missing database, using the same read-and-close
        // pattern as showHtmlInfoDialog. Cancelling finishes the activity; the buttons start a new
        // database or a full scan.
        AppLog.logInfo("SafeboxActivity.findOrCreateDialog");

        InputStream is = null;
        try {
            String buf;
            try {
                is = getContext().getResources().openRawResource(R.raw.no_database_defined);
                byte bytes[] = new byte[is.available()];
                //noinspection ResultOfMethodCallIgnored
                is.read(bytes);
                buf = new String(bytes);
            } finally {
                if (is != null) {
                    is.close();
                }
            }

            AppDialog dialog = new AppDialog(getContext(),
                    resolveAttributeId(R.attr.actionWarningDrawable), new FinishOnCancelListener(SafeboxActivity.this));
            dialog.setTitle(R.string.database_not_defined);
            dialog.setMessageHtml(buf);
            dialog.setButton1Content(resolveAttributeId(R.attr.actionDatabaseDrawable), R.string.new_define, new NewDatabaseAction(SafeboxActivity.this));
            dialog.setButton2Content(resolveAttributeId(R.attr.actionSearchDrawable), R.string.full_scan, new FindDatabaseAction(SafeboxActivity.this));
            dialog.show();

        } catch (IOException e) {
            AppLog.logThrowable(e);
        }
    }

    // ---------------------------------------------------------

    public boolean checkStoragePermission() {
        // Runtime permissions apply from API 23 (Marshmallow).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                AppLog.logInfo("SafeboxActivity.isStoragePermissionGranted() Permission is granted");
                return true;
            } else {
                AppLog.logInfo("SafeboxActivity.isStoragePermissionGranted() Permission is revoked");
                //version >= 23 : ask for permission
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            AppLog.logInfo("SafeboxActivity.isStoragePermissionGranted() Permission is granted upon installation (api<23)");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode checks are separate if blocks, but the codes are distinct, so at most
        // one block runs.
        AppLog.logInfo("SafeboxActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // RESULT_OK is -1 and RESULT_CANCELED is 0, so 1 is the new-database screen's own code for
        // showing it again. Any other code finishes this activity.
        if (requestCode == REQUEST_NEW_DB) {

            if (resultCode == RESULT_OK) {
                // getIntent returns the last intent given to setIntent in onNewIntent, or the
                // launch intent.
                initFromIntent(getIntent());

            } else if (resultCode == 1) {
                startActivityForResult(new Intent(getContext(), SafeboxNewDBActivity.class), REQUEST_NEW_DB);

            } else {
                finish();
            }
        }

        if (requestCode == REQUEST_INIT) {
            // The init screen's result ends start-up in either case, so any deferred intent is
            // handled.
            setInitFinished();

            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, SafeboxFoldersListActivity.class)
                        .putExtra("folderRId", "00000000-0000-0000-0000-000000000000"));
            } else {
                finish();
            }
        }

        // Only REQUEST_RETRY with RESULT_OK restores fingerprint mode and redraws the login
        // screen.
        if (requestCode == REQUEST_RETRY && resultCode == RESULT_OK) {
            useFingerprint = true;
            showEnterPasswordView();
        }
    }

    // ---------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The database is closed before the default Back handling finishes the activity.
        SafeboxDatabase.close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        AppLog.logInfo("SafeboxActivity.onClick()");

        // Every handled click gets a short vibration before the action runs.
        Vibro.doShort(getContext());

        switch (v.getId()) {
            case R.id.topbar_menu_button: {
                showMainMenu();
                break;
            }

            case R.id.enter_button: {
                onPasswordEntered(passwordField.getText().toString());
                break;
            }

            case R.id.fingerprint_button: {
                // Switches to manual entry for this instance; the fingerprint setting itself is
                // left unchanged.
                useFingerprint = false;
                if (fingerprintListening) {
                    FingerprintHelper.getInstance().stopListening();
                    fingerprintListening = false;
                }

                showEnterPasswordView();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logInfo("SafeboxActivity.onCreate()");

        // The welcome layout shows while the permission check and intent routing run.
        setContentView(R.layout.safebox_welcome);

        if (checkStoragePermission()) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            fingerprintCallback = new FingerprintAuthCallback(SafeboxActivity.this);

            Intent intent = getIntent();

            // Workaround to prevent creating duplicate activities
            if (!isTaskRoot()) {
                String intentAction = intent.getAction();

                // A launcher relaunch into a task that already has other activities on top is
                // dropped, so the existing task is shown rather than a second copy.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    AppLog.logInfo("SafeboxActivity.onCreate(): Main Activity is not the root. Finishing Main Activity instead of launching.");
                    finish();
                    return;
                }
            }

            // Removing the flag means a fresh launch never takes the finish branch; only intents
            // delivered through onNewIntent can carry finishFlag into initFromIntent.
            intent.removeExtra("finishFlag");

            // NFC is set up before the intent is routed, because the later NFC paths use this
            // controller.
            nfcController.setup();

            initFromIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxActivity.onDestroy()");

        if (mainMenu != null)
            mainMenu.dismiss();

        // Stops the fingerprint listener before the activity is destroyed.
        if (fingerprintListening) {
            FingerprintHelper.getInstance().stopListening();
        }

        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_GO on the password field submits and returns true to consume the event;
        // every other action returns false for default handling.
        AppLog.logInfo("SafeboxActivity.onEditorAction()");

        boolean ret = false;
        switch (v.getId()) {
            case R.id.password:
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Vibro.doShort(getContext());
                    onPasswordEntered(passwordField.getText().toString());
                    ret = true;
                }
                break;
        }

        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents that arrive during start-up are kept and replayed by setInitFinished.
        if (isInitStarted()) {
            AppLog.logInfo("SafeboxActivity.onNewIntent() posted");
            setPendingIntent(intent);

        } else {
            AppLog.logInfo("SafeboxActivity.onNewIntent() action=" + intent.getAction());

            // The NFC branch tries a login with the tag's master password without calling
            // setIntent or redrawing. A null result leaves the screen as it is.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                AppLog.logInfo("SafeboxActivity.onNewIntent() NDEF_DISCOVERED");
                // handle NFC tag intent
                String masterPass = nfcController.extractMasterPass(intent);
                if (masterPass != null) {
                    AppLog.logInfo("SafeboxActivity.onNewIntent() try to login");
                    onPasswordEntered(masterPass);
                }

            } else {
                super.onNewIntent(intent);
                // setIntent makes getIntent return this intent later, which the REQUEST_NEW_DB
                // path in onActivityResult relies on.
                setIntent(intent);

                AppSettings.setupActivity(SafeboxActivity.this);

                setContext(SafeboxActivity.this);
                // The screen is reset to the welcome layout before the new intent is routed.
                setContentView(R.layout.safebox_welcome);

                initFromIntent(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxActivity.onPause()");
        super.onPause();

        // Listening stops but fingerprintListening stays true, so onResume restarts it.
        if (fingerprintListening) {
            FingerprintHelper.getInstance().stopListening();
        }

        // NFC dispatch is disabled while the activity is in the background.
        nfcController.disableDispatch();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu key opens the custom popup; returning false stops the system options menu from
        // showing.
        showMainMenu();

        // Return false to prevent Options menu from opening
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_STORAGE) {
            AppLog.logInfo("SafeboxActivity.onRequestPermissionsResult() Permission: " + permissions[0] + " was " + (grantResults[0] == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
            // When the permission is granted, the activity relaunches with restartFlag and
            // FLAG_ACTIVITY_CLEAR_TOP. initFromIntent's restart branch then starts a clean
            // instance. A denial shows an error, and the activity finishes when it is dismissed.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(getContext(), SafeboxActivity.class);
                i.putExtra("restartFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                Popuper.windowError(getContext(), R.string.write_permission_must_be_granted, new FinishOnDismissListener(SafeboxActivity.this));
            }
        }
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxActivity.onResume() mFinishInProgress=" + finishInProgress);
        super.onResume();

        // While finishInProgress is set, nothing here runs, so the clipboard dialog and cleanup
        // are not disturbed.
        if (!finishInProgress) {
            // Input is wiped each time the activity returns to the foreground, so a half-typed
            // password or pattern does not survive a pause.
            if (passwordField != null)
                passwordField.setText("");

            if (patternView != null)
                patternView.clearPattern();

            if (fingerprintListening)
                FingerprintHelper.getInstance().startListening(fingerprintCallback);

            nfcController.enableDispatch();

            AppSettings.onActivityResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs and delegates; this activity saves no state of its own.
        AppLog.logInfo("SafeboxActivity.onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }
}
