/*
 * Shows a lock screen that asks for the master PIN, a text password or a drawn pattern, choosing
 * which input to show from the stored login type and whether the on-screen keypad is enabled. The
 * editor's GO action and the unlock button both pass the typed text to unlockWithPassword, which
 * checks it with checkPass and on success updates the app notification and finishes the activity.
 * checkPass builds an AES helper from the candidate, decrypts the stored init check and compares
 * its tail with an MD5 of its first 32 characters. onResume clears the field and attaches the text
 * watcher that onPause detaches, so the watcher only runs while the screen is in front.
 */
package com.calbetro.safeboxpro;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.KeypadListener;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxKeypad;
import com.calbetro.safeboxpro.widgets.LockPatternView;
import com.calbetro.utils.CryptoAES;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.util.Locale;

public class SafeboxLockActivity extends SafeboxAbstractActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "SafeboxLockActivity";

    private LinearLayout passwordLayout = null;
    TextView passwordField = null;
    LockPatternView patternView = null;
    private SafeboxKeypad lockController = null;
    private TextWatcher passwordWatcher = null;
    InputMethodManager inputMethodManager = null;
    /**
     * Built at field initialization with this activity, and handed to the SafeboxKeypad created in
     * onCreate.
     */
    private KeypadListener lockListener = new LockKeypadListener(this);

    /**
     * Activity initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.applyConfiguration(this);

        // Only on a fresh launch with no saved state, an empty bundle is substituted so the code
        // below can always write into it, and the task is moved to the back with
        // moveTaskToBack(true).
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
            this.moveTaskToBack(true);
        }

        // The master password from the launching intent is copied in only when the bundle has
        // none, so a restored value wins over the intent; initActivity then receives the bundle
        // either way.
        if (!savedInstanceState.containsKey("masterPassword")) {
            String password = getIntent().getStringExtra("masterPassword"); 
            savedInstanceState.putString("masterPassword", password);
        }

        AppSettings.initActivity(this, savedInstanceState);
        AppLog.logInfo("SafeboxLockActivity.onCreate()");

        this.setContentView(R.layout.safebox_lock);
        SafeboxApplication.addAppNotify(getContext(), AppSettings.isNotifyEnabled(), true);

        final int loginType = SafeboxDatabase.getLoginType();
        this.lockController = new SafeboxKeypad(this.getContext(), this.lockListener);
        this.patternView = (LockPatternView) findViewById(R.id.pattern_view);
        this.patternView.setOnPatternListener(new PatternListener(this));
        this.passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        this.passwordField = (TextView) findViewById(R.id.password);
        this.passwordField.setOnEditorActionListener(this);
        // PIN with keypad shows only the keypad; PIN without keypad uses a masked numeric text
        // field; password uses a text password field; any other login type value is treated as a
        // pattern.
        if (loginType == AppSettings.LOGIN_TYPE_PIN) {
            if (AppSettings.isKeypadEnabled()) {
                this.lockController.show();
                this.passwordLayout.setVisibility(View.GONE);
                this.patternView.setVisibility(View.GONE);
            } else {
                this.lockController.hide();
                this.passwordLayout.setVisibility(View.VISIBLE);
                this.passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
            this.lockController.hide();
            this.patternView.setVisibility(View.GONE);
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else { // pattern
            this.lockController.hide();
            this.patternView.setVisibility(View.VISIBLE);
            this.patternView.clearPattern();
            this.passwordLayout.setVisibility(View.GONE);
        }

        this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // Focus is scheduled 300 ms later only in the two modes where the text field is the input;
        // keypad and pattern modes skip it.
        if ((loginType == AppSettings.LOGIN_TYPE_PIN && !AppSettings.isKeypadEnabled())
                || loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
            passwordField.postDelayed(new FocusRunnable(this), 300);
        }
        // Created here but attached in onResume, which runs after onCreate, and detached again in
        // onPause.
        this.passwordWatcher = new PasswordTextWatcher(this);

        this.findViewById(R.id.unlock_button).setOnClickListener(this);
    }

    /**
     * Activity finalization
     */
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxLockActivity.onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxLockActivity.onPause()");
        // Pairs with the add in onResume; without this removal every resume would register another
        // copy of the same watcher.
        passwordField.removeTextChangedListener(this.passwordWatcher);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxLockActivity.onResume()");
        DelayLocker.cancel(this);

        // The field is emptied before the watcher is attached, so the clearing itself does not
        // reach the watcher.
        this.passwordField.setText("");
        this.passwordField.addTextChangedListener(this.passwordWatcher);
        this.patternView.clearPattern();
        AppSettings.onActivityResume(this);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxLockActivity.onSaveInstanceState()");
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxLockActivity.onEditorAction()");

        boolean result = false;

        switch (v.getId()) {
        case R.id.password:
            switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                result = true;
                unlockWithPassword(this.passwordField.getText().toString());
                break;
            }
            break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxLockActivity.onClick()");

        switch (v.getId()) {
        case R.id.unlock_button:
            unlockWithPassword(this.passwordField.getText().toString());
            break;
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.logInfo("SafeboxLockActivity.onBackPressed(): Lockscreen");

        // When auto-finish is prevented, a warning is shown and the back press is ignored, with no
        // confirmation dialog.
        if (SafeboxApplication.isAutoFinishPrevented()) {
            Popuper.windowWarning(getContext(), R.string.cant_finish_prevented_app, null);
            return;
        }

        // Otherwise closing needs confirmation: Yes runs CloseSafeConfirmListener, No has no
        // listener and just dismisses, and CloseSafeCancelListener is given for cancellation.
        AppDialog dialog = new AppDialog(getContext(),
                resolveAttributeId(R.attr.actionQuestionDrawable), new CloseSafeCancelListener(this));
        dialog.setTitle(R.string.confirmation);
        dialog.setMessageRes(R.string.are_you_sure_to_close_safe_instead_of_unlock);
        dialog.setButton1Content(null, R.string.yes, new CloseSafeConfirmListener(this));
        dialog.setButton2Content(null, R.string.no, null);
        dialog.show();
    }

    /**
     * Calls addAppNotify with false as the last argument, where onCreate passed true, before
     * finishing the lock screen.
     */
    final void changeNotifyAndFinish() {
        AppLog.logInfo("SafeboxLockActivity.changeNotifyAndFinish()");

        SafeboxApplication.addAppNotify(getContext(), AppSettings.isNotifyEnabled(), false);
        this.finish();
    }

    /**
     * On failure both the text field and the keypad are cleared, so the next attempt starts empty
     * whichever input is in use.
     */
    void unlockWithPassword(String password) {
        if (checkPass(password)) {
            changeNotifyAndFinish();
        } else {
            Toaster.shortError(this, R.string.incorrect_password);
            this.passwordField.setText("");
            this.lockController.clear();
        }
    }

    /**
     * Returns false without building a crypter for null or empty input, when the crypter reports
     * not ready, when decryption yields null, or when any step throws; a short decrypted string
     * makes substring throw and lands in the catch, giving false.
     */
    boolean checkPass(String password) {
        AppLog.logInfo("SafeboxLockActivity.checkPass()");
        boolean result = false;

        if (!TextUtils.isEmpty(password)) {
            CryptoAES crypter = new CryptoAES(password);
            if (crypter.getIsReady()) {
                try {
                    byte[] initCheck = SafeboxDatabase.getInitCheck();
                    String checkRes = crypter.decryptString(initCheck);
                    AppLog.logInfo("SafeboxLockActivity.checkPass(): initCheck.len=" + initCheck.length + " check=" + checkRes);
                    if (checkRes != null) {
                        // The plaintext holds a 32-character value followed by its lowercase MD5:
                        // for a 64-character result, characters 0 to 31 are hashed and must equal
                        // characters 32 to 63 exactly.
                        String checkMD5 = CryptoAES.MD5(checkRes.substring(0, 32)).toLowerCase(Locale.US);
                        if (checkRes.substring(32).equals(checkMD5)) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                AppLog.logInfo("SafeboxLockActivity.checkPass(): crypter not ready");
            }
        }

        return result;
    }

}
